/*
 * Stops and then releases the wrapped muxer, in that order.
 */
package com.obdatec.mediacodec.controller

import com.obdatec.mediacodec.model.mediamuxer.MediaMuxer

class MediaMuxerController(val mediaMuxer: MediaMuxer) {

    fun releaseResources() {
        mediaMuxer.stop()
        mediaMuxer.release()
    }
}
