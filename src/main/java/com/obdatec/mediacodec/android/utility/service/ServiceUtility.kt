/*
 * Converts AudioVideoParameters to and from Bundle data so the settings can travel inside an
 * android.os.Message, using the keys in Keys. Writing goes through either overload of
 * putAudioVideoParametersInBundle, and each overload writes all eleven fields. Reading goes
 * through getAudioVideoParametersFromMessage. For each field it passes a setter lambda, a key and
 * a minimum-value constant to Utility.setIntIfInBundle or setFloatIfInBundle. Ten fields travel as
 * ints and the frame rate travels as a float, so each key's type must agree between writer and
 * reader.
 */
package com.obdatec.mediacodec.android.utility.service

import android.os.Bundle
import android.os.Message
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.utility.android.Utility

object ServiceUtility {
    /**
     * Reads msg.data one field at a time. What a missing key leaves in a field depends on
     * Utility.setIntIfInBundle and on the defaults of AudioVideoParameters().
     */
    fun getAudioVideoParametersFromMessage(msg: Message): AudioVideoParameters {
        val data = msg.data
        // A new instance is made on each call, so the result shares no state with any object the
        // sender wrote from.
        val audioVideoParameters = AudioVideoParameters()
        // Each call pairs a key with a setter lambda and passes Int.MIN_VALUE as the last
        // argument. The keys must match those written by putAudioVideoParametersInBundle.
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.audio_sample_rate = value
        }, Keys.AUDIO_VIDEO_PAR_AUDIO_SAMPLE_RATE_INT, Int.MIN_VALUE)
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.audio_number_of_channels = value
        }, Keys.AUDIO_VIDEO_PAR_AUDIO_NUMB_OF_CHAN_INT, Int.MIN_VALUE)
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.audio_bit_rate = value
        }, Keys.AUDIO_VIDEO_PAR_AUDIO_BIT_RATE_INT, Int.MIN_VALUE)
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.video_width = value
        }, Keys.AUDIO_VIDEO_PAR_VIDEO_WIDTH_INT, Int.MIN_VALUE)
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.video_height = value
        }, Keys.AUDIO_VIDEO_PAR_VIDEO_HEIGHT_INT, Int.MIN_VALUE)
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.video_color_format = value
        }, Keys.AUDIO_VIDEO_PAR_VIDEO_COLOR_FORMAT_INT, Int.MIN_VALUE)
        // Frame rate is the only float field. Float.MIN_VALUE is the smallest positive float, not
        // the most negative value, unlike the Int.MIN_VALUE passed for the int fields.
        Utility.setFloatIfInBundle(data, { value ->
            audioVideoParameters.video_frame_rate = value
        }, Keys.AUDIO_VIDEO_PAR_VIDEO_FRAME_RATE_FLOAT, Float.MIN_VALUE)
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.video_key_frame_interval_sec = value
        }, Keys.AUDIO_VIDEO_PAR_VIDEO_KEY_FRAME_INTERVAL_INT, Int.MIN_VALUE)
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.video_bit_rate = value
        }, Keys.AUDIO_VIDEO_PAR_VIDEO_BIT_RATE_INT, Int.MIN_VALUE)
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.video_max_inp_buf_size = value
        }, Keys.AUDIO_VIDEO_PAR_VIDEO_MAX_INP_BUF_SIZE_INT, Int.MIN_VALUE)
        Utility.setIntIfInBundle(data, { value ->
            audioVideoParameters.audio_sample_length_in_bytes = value
        }, Keys.AUDIO_VIDEO_PAR_AUDIO_SAMPLE_LENGTH_IN_BYTES_INT,
            Int.MIN_VALUE)
        return audioVideoParameters
    }

    /**
     * Writes into a bundle supplied by the caller. Keys already present stay unless one of these
     * keys overwrites them, and a null argument leaves the bundle unchanged.
     */
    fun putAudioVideoParametersInBundle(
        bundle: Bundle,
        audioVideoParameters: AudioVideoParameters?
    ) {
        if (audioVideoParameters != null) {
            bundle.putInt(
                Keys.AUDIO_VIDEO_PAR_AUDIO_SAMPLE_RATE_INT,
                audioVideoParameters.audio_sample_rate
            )
            bundle.putInt(
                Keys.AUDIO_VIDEO_PAR_AUDIO_NUMB_OF_CHAN_INT,
                audioVideoParameters.audio_number_of_channels
            )
            bundle.putInt(
                Keys.AUDIO_VIDEO_PAR_AUDIO_BIT_RATE_INT,
                audioVideoParameters.audio_bit_rate
            )
            bundle.putInt(Keys.AUDIO_VIDEO_PAR_VIDEO_WIDTH_INT, audioVideoParameters.video_width)
            bundle.putInt(Keys.AUDIO_VIDEO_PAR_VIDEO_HEIGHT_INT, audioVideoParameters.video_height)
            bundle.putInt(
                Keys.AUDIO_VIDEO_PAR_VIDEO_COLOR_FORMAT_INT, audioVideoParameters.video_color_format
            )
            bundle.putFloat(
                Keys.AUDIO_VIDEO_PAR_VIDEO_FRAME_RATE_FLOAT, audioVideoParameters.video_frame_rate
            )
            bundle.putInt(
                Keys.AUDIO_VIDEO_PAR_VIDEO_KEY_FRAME_INTERVAL_INT,
                audioVideoParameters.video_key_frame_interval_sec
            )
            bundle.putInt(Keys.AUDIO_VIDEO_PAR_VIDEO_BIT_RATE_INT, audioVideoParameters.video_bit_rate)
            bundle.putInt(
                Keys.AUDIO_VIDEO_PAR_VIDEO_MAX_INP_BUF_SIZE_INT,
                audioVideoParameters.video_max_inp_buf_size
            )
            bundle.putInt(
                Keys.AUDIO_VIDEO_PAR_AUDIO_SAMPLE_LENGTH_IN_BYTES_INT,
                audioVideoParameters.audio_sample_length_in_bytes
            )
        }
    }

    /**
     * Uses the same keys and types as the other overload, but takes a non-null argument and
     * returns a freshly allocated Bundle.
     */
    fun putAudioVideoParametersInBundle(audioVideoParameters: AudioVideoParameters): Bundle {
        val data = Bundle()
        data.putInt(Keys.AUDIO_VIDEO_PAR_AUDIO_SAMPLE_RATE_INT, audioVideoParameters.audio_sample_rate)
        data.putInt(Keys.AUDIO_VIDEO_PAR_AUDIO_NUMB_OF_CHAN_INT, audioVideoParameters.audio_number_of_channels)
        data.putInt(Keys.AUDIO_VIDEO_PAR_AUDIO_BIT_RATE_INT, audioVideoParameters.audio_bit_rate)
        data.putInt(Keys.AUDIO_VIDEO_PAR_VIDEO_WIDTH_INT, audioVideoParameters.video_width)
        data.putInt(Keys.AUDIO_VIDEO_PAR_VIDEO_HEIGHT_INT, audioVideoParameters.video_height)
        data.putInt(Keys.AUDIO_VIDEO_PAR_VIDEO_COLOR_FORMAT_INT, audioVideoParameters.video_color_format)
        data.putFloat(Keys.AUDIO_VIDEO_PAR_VIDEO_FRAME_RATE_FLOAT, audioVideoParameters.video_frame_rate)
        data.putInt(Keys.AUDIO_VIDEO_PAR_VIDEO_KEY_FRAME_INTERVAL_INT, audioVideoParameters.video_key_frame_interval_sec)
        data.putInt(Keys.AUDIO_VIDEO_PAR_VIDEO_BIT_RATE_INT, audioVideoParameters.video_bit_rate)
        data.putInt(Keys.AUDIO_VIDEO_PAR_VIDEO_MAX_INP_BUF_SIZE_INT, audioVideoParameters.video_max_inp_buf_size)
        data.putInt(Keys.AUDIO_VIDEO_PAR_AUDIO_SAMPLE_LENGTH_IN_BYTES_INT, audioVideoParameters.audio_sample_length_in_bytes)
        // The caller can attach this bundle with Message.setData so that
        // getAudioVideoParametersFromMessage can read it back through msg.data.
        return data
    }
}
