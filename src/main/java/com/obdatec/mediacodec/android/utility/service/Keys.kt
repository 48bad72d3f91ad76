/*
 * Holds the Bundle keys under which ServiceUtility writes and reads each AudioVideoParameters
 * field. The INT or FLOAT suffix on each constant name matches whether putInt or putFloat is used
 * for that key. The writer and the reader of a message must use these same keys.
 */
package com.obdatec.mediacodec.android.utility.service

object Keys {
    const val AUDIO_VIDEO_PAR_AUDIO_SAMPLE_RATE_INT = "8_audio_sample_rate"
    const val AUDIO_VIDEO_PAR_AUDIO_NUMB_OF_CHAN_INT = "9_audio_number_of_channels"
    const val AUDIO_VIDEO_PAR_AUDIO_BIT_RATE_INT = "10_audio_bit_rate"
    const val AUDIO_VIDEO_PAR_VIDEO_WIDTH_INT = "11_video_width"
    const val AUDIO_VIDEO_PAR_VIDEO_HEIGHT_INT = "12_video_height"
    const val AUDIO_VIDEO_PAR_VIDEO_COLOR_FORMAT_INT = "13_video_color_format"
    const val AUDIO_VIDEO_PAR_VIDEO_FRAME_RATE_FLOAT = "14_video_frame_rate"
    const val AUDIO_VIDEO_PAR_VIDEO_KEY_FRAME_INTERVAL_INT = "15_video_key_frame_interval_sec"
    const val AUDIO_VIDEO_PAR_VIDEO_BIT_RATE_INT = "16_video_bit_rate"
    const val AUDIO_VIDEO_PAR_VIDEO_MAX_INP_BUF_SIZE_INT = "17_video_max_inp_buf_size"
    const val AUDIO_VIDEO_PAR_AUDIO_SAMPLE_LENGTH_IN_BYTES_INT =
        "18_audio_sample_length_in_bytes"
}
