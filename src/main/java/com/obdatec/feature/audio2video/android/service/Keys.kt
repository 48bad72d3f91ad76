/*
 * String key constants for the audio-to-video service. Each value carries a numbered prefix so no
 * two keys share a string, even where names are close. The suffix in some names (INT, LONG,
 * BOOLEAN, DOUBLE) names a value type, but nothing here enforces it.
 */
package com.obdatec.feature.audio2video.android.service

object Keys {
    // constants
    const val BYTE_BUFFER = "1_byte_buffer"
    const val SAMPLE_SIZE_IN_BYTES = "2_sample_size"
    const val AUDIO_RECORD_ERROR_CODE = "3_audio_record_error_code"
    const val BITMAP = "4_bitmap"
    const val TIME_IN_MILLISECONDS = "5_time_in_milliseconds"
    const val VOICE_RECORDER_STATUS_STRING_VALUE = "6_voice_recorder_string_value"
    const val IS_CONVERTER_STARTED = "7_is_converter_started"
    /**
     * Shares the number 7 with IS_CONVERTER_STARTED, and the "bis" part keeps the two strings
     * distinct.
     */
    const val IS_CONVERTER_PAUSED = "7bis_is_converter_paused"
    const val AUDIO_RECORD_BUFFER_IN_MILLISECONDS_INT = "20_audio_record_buffer"
    const val BUFFER_TIMEOUT_IN_MICROSECONDS_LONG = "21_buffer_timeout"
    const val IMAGE_FILE_PATH = "22_image_file_path"
    const val IMAGE_RESOURCE_ID = "23_image_resource_id"
    const val IMAGE_BITMAP = "24_image_bitmap"
    const val WITH_VIDEO_TRACK = "25_with_video_track"
    const val BOOLEAN_RESULT = "26_boolean_result"
    const val CURRENT_STOP_WATCH_TIME_IN_MILLISECONDS_LONG = "27_current_stop_watch_time"
    const val WITH_TIME_STRETCHING_BOOLEAN = "28_with_time_stretching"
    const val TIME_STRETCHING_FACTOR_DOUBLE = "29_time_stretching_factor"
    const val TIME_STRETCHING_PARAMETERS = "30_time_stretching_parameters"
    const val AUDIO_FILE_PATH_OR_URI = "31_audio_file_path_or_uri"
    const val AUDIO_DURATION_IN_MILLISECONDS = "32_audio_duration_in_milliseconds"
    /**
     * Its prefix is 19 though it is listed last; only the string values matter, not the order in
     * this object.
     */
    const val OUTPUT_FILE_FILE_PATH = "19_output_file_file_path"
}
