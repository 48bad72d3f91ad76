/*
 * Contract for one transformation step applied to a codec buffer and its metadata.
 */
package com.obdatec.mediacodec.model.codec

import java.nio.ByteBuffer

interface BufferFilter {
    fun elaborateData(
        buffer: ByteBuffer?,
        bufferInfo: BufferInfo?
    ): ByteBuffer?
}
