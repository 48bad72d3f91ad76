/*
 * Stands in for a MediaCodec on the output side only: setup, lifecycle and input calls do nothing.
 * Each output dequeue asks a MediaExtractorBufferWriter to fill one reused buffer, which is always
 * index 0. Callers dequeue, read it through getOutputBuffer(0), then release it, which clears it
 * before the next write.
 */
package com.obdatec.mediacodec.model.mediaextractor

import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.MediaCodec
import java.nio.ByteBuffer

class MediaExtractorMockMediaCodec(
    private val mediaExtractorBufferWriter: MediaExtractorBufferWriter
) : MediaCodec {

    val BUFFER_SIZE = 10000
    /**
     * A single buffer is shared by every dequeue, so its contents hold only until it is released
     * or refilled.
     */
    private val outputBuffer = ByteBuffer.allocate(BUFFER_SIZE)

    override fun configure() {
        // no-op
    }

    override fun start() {
        // no-op
    }

    override fun stop() {
        // no-op
    }

    override fun release() {
        // no-op
    }

    override fun signalEndOfInputStream() {
        // no-op
    }

    override fun dequeueInputBuffer(timeoutUs: Long): Int = 0

    override fun getInputBuffers(): Array<ByteBuffer> = arrayOf()

    /**
     * A new buffer is returned on each call, so anything written into it never reaches this codec.
     */
    override fun getInputBuffer(index: Int): ByteBuffer =
        ByteBuffer.allocate(BUFFER_SIZE)

    override fun queueInputBuffer(
        index: Int,
        offset: Int,
        size: Int,
        presentationTimeUs: Long,
        flags: Int
    ) {
        // no-op
    }

    /**
     * Returns 0, the only output index, when the writer reported bytes, otherwise -1. The writer
     * fills info; this method does not.
     */
    override fun dequeueOutputBuffer(info: BufferInfo, timeoutUs: Long): Int {
        var bytesRead = mediaExtractorBufferWriter.writeBuffer(outputBuffer, info)
        // When the writer says that no data was available, a second write is made, and only its
        // byte count decides the result.
        if (info.flags == BufferWriter.BUFFER_FLAG_DATA_UNAIVALABLE) {
            bytesRead = mediaExtractorBufferWriter.writeBuffer(outputBuffer, info)
        }
        return if (bytesRead > 0) 0 else -1
    }

    override fun getOutputBuffers(): Array<ByteBuffer> = arrayOf(outputBuffer)

    /**
     * Any index other than 0 gets an empty buffer.
     */
    override fun getOutputBuffer(index: Int): ByteBuffer =
        if (index == 0) outputBuffer else ByteBuffer.allocate(0)

    override fun releaseOutputBuffer(index: Int, render: Boolean) {
        if (index == 0) {
            // clear() resets position and limit so the next writeBuffer starts at the beginning.
            outputBuffer.clear()
        }
    }

    override fun releaseOutputBuffer(index: Int, renderTimestampNs: Long) {
        if (index == 0) {
            outputBuffer.clear()
        }
    }

    override fun requestKeyFrame() {
        // no-op
    }

    override fun flush() {
        // no-op
    }

    override fun reset() {
        // no-op
    }

    override fun useArrayOfBuffers(): Boolean = false
}
