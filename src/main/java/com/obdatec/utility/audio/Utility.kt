/*
 * Converts between 16-bit little-endian PCM bytes and floats scaled to about -1..1; the two
 * functions are inverses up to clamping and rounding.
 */
package com.obdatec.utility.audio

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.ranges.coerceIn

object Utility {
    fun shortSamplesByteBufferToFloatArray(buffer: ByteBuffer): FloatArray {
        // Reading always starts at position zero, whatever the caller left; an odd trailing byte
        // is dropped because size is remaining / 2.
        buffer.rewind()
        buffer.order(ByteOrder.LITTLE_ENDIAN)

        val size = buffer.remaining() / 2
        val floatArray = FloatArray(size)

        for (i in 0 until size) {
            // Short.MIN_VALUE maps to exactly -1.0, and Short.MAX_VALUE maps to just under 1.0.
            val sample = buffer.getShort().toFloat() / 32768f
            floatArray[i] = sample
        }
        return floatArray
    }

    fun floatArrayToShortSamplesByteBuffer(floatArray: FloatArray): ByteBuffer {
        val byteBuffer = ByteBuffer.allocate(floatArray.size * 2)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)

        for (sample in floatArray) {
            val clamped = (sample.coerceIn(-1f, 1f) * 32768f).toInt()
            // 1.0f scales to 32768, which does not fit in a short
            byteBuffer.putShort(clamped.coerceAtMost(Short.MAX_VALUE.toInt()).toShort())
        }

        // The buffer is flipped so it is ready to read from position zero.
        byteBuffer.flip()
        return byteBuffer
    }
}
