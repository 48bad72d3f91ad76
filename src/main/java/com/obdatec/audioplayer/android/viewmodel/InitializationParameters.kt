/*
 * Bundles what a player build needs: output format settings, the file source and its duration, the
 * codec-error and end-of-audio callbacks, and WSOLA stretching settings. A null source leaves the
 * view model without a player and with its status unchanged; source, duration and both callbacks
 * have no defaults.
 */
package com.obdatec.audioplayer.android.viewmodel

import com.obdatec.audioplayer.android.Utility
import com.obdatec.audioplayer.builder.AudioStreamType
import com.obdatec.mediacodec.AudioSampleFormat
import com.obdatec.utility.AudioTime
import com.obdatec.utility.audio.WSOLATimeStretcher
import com.obdatec.utility.file.SourceFromFile

data class InitializationParameters(
    val audioSampleFormat: AudioSampleFormat = Utility.DEFAULT_AUDIO_SAMPLE_FORMAT,
    val bitRate: Int = 320000,
    val audioStreamType: AudioStreamType = Utility.DEFAULT_AUDIO_STREAM_TYPE,
    val numberOfChannel: Int = 1,
    val sampleRate: Int = 48000,
    val source: SourceFromFile?,
    val duration: AudioTime,
    val onCodecError: () -> Unit,
    val onEndOfAudioReached: () -> Unit,
    val withTimeStretching: Boolean = false,
    val wsolaTimeStretchingParameters: WSOLATimeStretcher.Parameters = WSOLATimeStretcher.Parameters.speechDefaults(1.0, 48000.0))
