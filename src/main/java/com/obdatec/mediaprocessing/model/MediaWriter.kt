/*
 * Wraps one codec, one muxer and one output buffer manager behind methods synchronized on the
 * instance, so shutdown, muxer start and output draining never overlap on the same writer.
 */
package com.obdatec.mediaprocessing.model

import com.obdatec.mediacodec.model.codec.MediaCodec
import com.obdatec.mediacodec.model.codec.OutputBufferManager
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxer

class MediaWriter(
    private val mediaCodec: MediaCodec,
    private val mediaMuxer: MediaMuxer,
    private val outputBufferManager: OutputBufferManager
) {

   @Synchronized
    fun stopAndReleaseResources(stopMediaMuxer: Boolean = true) {
        // The codec is stopped and released before the muxer is touched, whatever the
        // stopMediaMuxer flag.
        mediaCodec.stop()
        mediaCodec.release()

        if (stopMediaMuxer) {
            // An IllegalStateException from stopping the muxer is only printed, so the muxer
            // release below still runs.
            try {
                mediaMuxer.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            mediaMuxer.release()
        }
    }

    @Synchronized
    fun startMuxer() {
        mediaMuxer.start()
    }

    @Synchronized
    fun advance(): Int {
        return outputBufferManager.readOutputData()
    }
}
