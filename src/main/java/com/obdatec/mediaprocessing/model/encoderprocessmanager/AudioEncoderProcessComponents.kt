/*
 * Groups what an audio-only encoding run needs, so a manager can configure the muxer, feed input,
 * write output and release resources.
 */
package com.obdatec.mediaprocessing.model.encoderprocessmanager

import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.InputBufferManager
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxerConfigurator
import com.obdatec.mediaprocessing.model.MediaWriter

data class AudioEncoderProcessComponents(
    val releaseAudioResources: () -> Unit,
    val muxerConfigurator: MediaMuxerConfigurator,
    val inputBufferManager: InputBufferManager,
    val mediaWriter: MediaWriter,
    val audioSamplesBufferWriter: BufferWriter,
    val audioAlreadyEncoded: Boolean  = false
)
