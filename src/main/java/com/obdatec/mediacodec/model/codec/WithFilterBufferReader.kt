/*
 * Decorates a reader: each buffer goes through bufferFilter, and the result goes with the same
 * bufferInfo to downStreamBufferReader, whose return value is passed back.
 */
package com.obdatec.mediacodec.model.codec

import java.nio.ByteBuffer

abstract class WithFilterBufferReader : BufferReader {
    abstract val bufferFilter: BufferFilter
    abstract val downStreamBufferReader: BufferReader
    override fun readBuffer(
        buffer: ByteBuffer?,
        bufferInfo: BufferInfo?
    ) = downStreamBufferReader.readBuffer(
        bufferFilter.elaborateData(buffer, bufferInfo),
        bufferInfo,
    )

}
