/*
 * Ring-modulates 16-bit little-endian PCM by multiplying each sample by a sine carrier. The result
 * goes into a new heap buffer that is flipped for reading, and the input is left fully consumed.
 */
package com.obdatec.mediacodec.model.filters

import com.obdatec.mediacodec.model.codec.BufferFilter
import com.obdatec.mediacodec.model.codec.BufferInfo

import java.nio.ByteBuffer
import java.nio.ByteOrder

class RingModFilter(
    private val carrierFreq: Double = 250.0,
    private val sampleRate: Double = 44100.0
) :
    BufferFilter {
    /**
     * Counts samples across calls so the carrier stays continuous between buffers; with the
     * defaults one carrier cycle spans 44100 / 250 = 176.4 samples.
     */
    private var phase = 0.0
    private val twoPi = 2 * Math.PI

    override fun elaborateData(
        buffer: ByteBuffer?,
        bufferInfo: BufferInfo?,
    ): ByteBuffer? = buffer?.let {
        // Without bufferInfo the input is returned untouched.
        if (bufferInfo == null) return@let buffer
        it.order(ByteOrder.LITTLE_ENDIAN)
        val outputBuffer = ByteBuffer.allocate(it.remaining()).order(ByteOrder.LITTLE_ENDIAN)

        while (it.hasRemaining()) {
            val dry = it.short.toDouble()
            val mod = Math.sin(twoPi * carrierFreq * phase / sampleRate)
            val modulated = (dry / 32767.0 * mod * 32767.0).toInt().coerceIn(-32768, 32767)
            outputBuffer.putShort(modulated.toShort())
            phase += 1
        }
        outputBuffer.flip()
        outputBuffer
    }
}
