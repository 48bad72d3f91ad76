package com.obdatec.mediacodec.android.model.audiorecord

import android.media.AudioFormat
import android.media.MediaRecorder

/**
 * Attributes for [android.media.AudioRecord].
 */
data class AudioAttributes(
    var audioSource: Int = MediaRecorder.AudioSource.MIC,
    var sampleRate: Int = 48_000,
    var channelConfig: Int = AudioFormat.CHANNEL_IN_MONO,
    var audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT,
    var bufferSize: Int = 9600
)
