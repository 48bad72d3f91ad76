/*
 * Groups what a video encoding run needs: muxer configuration, a media writer, an audio-paced
 * frame writer and whether writes are asynchronous.
 */
package com.obdatec.mediaprocessing.model.encoderprocessmanager

import com.obdatec.mediacodec.model.mediamuxer.MediaMuxerConfigurator
import com.obdatec.mediaprocessing.model.MediaWriter

data class VideoEncoderProcessComponents(
    val muxerConfigurator: MediaMuxerConfigurator,
    val mediaWriter: MediaWriter,
    val videoFrameWriter: ForAudioStreamVideoFrameWriter,
    val isDataWrittenAsynchronously : Boolean = false
)
