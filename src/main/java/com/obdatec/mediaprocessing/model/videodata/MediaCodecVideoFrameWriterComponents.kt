/*
 * Groups the encoder input buffer manager and the video end-of-stream signaler that a video frame
 * writer takes at construction.
 */
package com.obdatec.mediaprocessing.model.videodata

import com.obdatec.mediacodec.model.codec.InputBufferManager
import com.obdatec.mediaprocessing.model.encodermanager.EndOfStreamSignaler

data class MediaCodecVideoFrameWriterComponents(
    val inputBufferManager: InputBufferManager,
    val videoEndOfStreamSignaler: EndOfStreamSignaler
)
