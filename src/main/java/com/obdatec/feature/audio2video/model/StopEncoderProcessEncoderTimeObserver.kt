/*
 * Decorates an optional EncoderTimeObserver. Time updates pass straight through. The first
 * end-of-audio signal stops the encoder if it is still recording, then notifies the wrapped
 * observer. Later signals are ignored.
 */
package com.obdatec.feature.audio2video.model

import com.obdatec.mediaprocessing.model.encodermanager.EncoderStatusManager
import com.obdatec.mediaprocessing.model.encodermanager.EncoderTimeObserver

class StopEncoderProcessEncoderTimeObserver(
        private val encoderStatusManager: EncoderStatusManager,
        private val encoderTimeObserver: EncoderTimeObserver?
): EncoderTimeObserver {
    /**
     * Set after the first end-of-audio, so stop and the inner notification happen at most once.
     */
    private var endOfStreamReached = false
    override fun update(currentTimeInMilliseconds: Long) {
        encoderTimeObserver?.update(currentTimeInMilliseconds)
    }

    override fun onEndOfAudioReached() {
        if (!endOfStreamReached) {
            if (encoderStatusManager.status == EncoderStatusManager.Status.RECORDING) {
                encoderStatusManager.stop()
            }
            encoderTimeObserver?.onEndOfAudioReached()
            endOfStreamReached = true
        }
    }
}
