/*
 * Rescales presentation timestamps for time-stretched playback and leaves the buffer data
 * untouched. getStretchingFactor is handed a callback, and each time it calls back with a factor,
 * the current bufferInfo is retimed.
 */
package com.obdatec.mediacodec.model.filters

import com.obdatec.mediacodec.model.codec.BufferFilter
import com.obdatec.mediacodec.model.codec.BufferInfo

import java.nio.ByteBuffer

class TimeStretchedPresentationModifierBufferFilter(
    private val getStretchingFactor: ((Double) -> Unit) -> Unit
) : BufferFilter {

    /**
     * The previous input and output times, so that each new output time is built from the gap
     * since the last buffer.
     */
    private var previousInputPresentationTime = 0L
    private var previousOutputPresentationTime = 0L

    override fun elaborateData(
        buffer: ByteBuffer?,
        bufferInfo: BufferInfo?
    ): ByteBuffer? = buffer.also {
        bufferInfo?.let {
            getStretchingFactor {
                updatePresentationTime(
                    bufferInfo, it
                )
            }
        }
    }

    private fun updatePresentationTime(
        bufferInfo: BufferInfo,
        stretchingFactor: Double
    ) {
        val inputPresentationTime = bufferInfo.presentationTimeUs
        // Example: previous input 1000, previous output 1000, input 3000 and factor 2 give 1000 +
        // 2000 / 2 = 2000; from the zero start the first timestamp is simply divided by the
        // factor.
        val newPresentationTime = previousOutputPresentationTime + ((inputPresentationTime - previousInputPresentationTime) / stretchingFactor).toLong()
        bufferInfo.presentationTimeUs = newPresentationTime

        previousInputPresentationTime = inputPresentationTime
        previousOutputPresentationTime = newPresentationTime
    }
}
