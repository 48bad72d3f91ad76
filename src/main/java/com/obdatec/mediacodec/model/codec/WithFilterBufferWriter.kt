/*
 * Fills a caller's buffer with data pulled from an upstream writer and passed through a filter. In
 * info-only mode the upstream fills the caller's buffer directly and the filter runs afterwards,
 * so only its changes to bufferInfo count. Otherwise each round reads into a private direct
 * buffer, filters it and copies the result into the caller's buffer. Bytes that do not fit stay in
 * leftOverBytes and are copied first on the next call.
 */
package com.obdatec.mediacodec.model.codec

import com.obdatec.utility.Utility

import java.nio.ByteBuffer

abstract class WithFilterBufferWriter(
    private var upstreamBufferSize: Int = 2048,
) : BufferWriter {
    abstract val upStreamBufferWriter: BufferWriter
    abstract val bufferFilter: BufferFilter
    abstract val filterBufferInfoOnly: Boolean
    private var upstreamBufferSizeUpdated = false
    private val upStreamBuffer = ByteBuffer.allocateDirect(upstreamBufferSize)

    private var leftOverBytes: ByteBuffer? = null

    override fun writeBuffer(
        buffer: ByteBuffer?,
        bufferInfo: BufferInfo?
    ): Int {
        // The filter's returned buffer is discarded here, and the caller gets upstream's own
        // return value.
        return if (filterBufferInfoOnly) {
            upStreamBufferWriter.writeBuffer(
                buffer,
                bufferInfo
            ).also { // Filter the bufferInfo only
                bufferFilter.elaborateData(buffer, bufferInfo)
            }
        } else {
            if (!upstreamBufferSizeUpdated && buffer != null) {
                upstreamBufferSize = buffer.capacity()
                upstreamBufferSizeUpdated = true
            }
            if (buffer != null) {
                copyLeftOversAndUpdateIt(buffer)

                // A non-null leftOverBytes means the caller's buffer could not take everything, so
                // filling stops until the next call.
                while (buffer.hasRemaining() && leftOverBytes == null) {
                    upStreamBuffer.clear()
                    val written = upStreamBufferWriter.writeBuffer(
                        upStreamBuffer, bufferInfo
                    )
                    // Zero or a negative count from upstream ends this call with whatever has been
                    // copied so far.
                    if (written <= 0) {
                        break
                    }
                    val newBuffer = bufferFilter.elaborateData(
                        upStreamBuffer,
                        bufferInfo
                    )

                    if (newBuffer == null) {
                        break
                    }

                    leftOverBytes = Utility.copyAndReturnLeftover(newBuffer, buffer)
                }

                // Flipping makes the bytes written into the caller's buffer its readable range,
                // and that count becomes bufferInfo.size; with a null bufferInfo the call returns
                // 0.
                buffer.flip()
                bufferInfo?.size = buffer.remaining()
                bufferInfo?.size ?: 0
            } else 0
        }
    }

    private fun copyLeftOversAndUpdateIt(buffer: ByteBuffer) {
        // Leftovers from the previous call go in before any new upstream data so byte order is
        // kept; whatever still does not fit is rewound and kept.
        leftOverBytes = leftOverBytes?.let {
            Utility.copyAndReturnLeftover(
                it,
                buffer,
            )?.also {
                it.rewind()
            }
        }
    }
}
