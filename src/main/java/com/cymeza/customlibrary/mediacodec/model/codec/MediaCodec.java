/*
 * Codec abstraction driven by the buffer extractors: input buffers are dequeued by index, filled,
 * then queued with offset, size, timestamp and flags; output buffers are dequeued into a
 * BufferInfo and released by index. useArrayOfBuffers tells callers whether to look buffers up in
 * the arrays from getInputBuffers and getOutputBuffers or one at a time by index.
 */
package com.cymeza.customlibrary.mediacodec.model.codec;

import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public interface MediaCodec {

    /**
     * Negative status codes that dequeue calls return in place of an index; OutputBufferManager
     * refetches the output array on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    int INFO_TRY_AGAIN_LATER = -1;
    int INFO_OUTPUT_FORMAT_CHANGED = -2;
    int INFO_OUTPUT_BUFFERS_CHANGED = -3;

    int CONFIGURE_FLAG_ENCODE = 1;

    /**
     * Flag bits that combine with OR; a key frame that also ends the stream has flags 1|4 = 5.
     */
    int BUFFER_FLAG_SYNC_FRAME = 1;
    int BUFFER_FLAG_KEY_FRAME = BUFFER_FLAG_SYNC_FRAME;
    int BUFFER_FLAG_CODEC_CONFIG = 2;
    int BUFFER_FLAG_END_OF_STREAM = 4;
    int BUFFER_FLAG_PARTIAL_FRAME = 8;

    int dequeueInputBuffer(long timeoutUs) throws IllegalStateException, CodecException;
    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) throws IllegalStateException, CodecException;

    int dequeueOutputBuffer(BufferInfo bufferInfo, long timeoutUs) throws IllegalStateException, CodecException;
    void releaseOutputBuffer(int index, long renderTimestampNs) throws IllegalStateException, CodecException;
    void releaseOutputBuffer(int parIndex, boolean parRender) throws IllegalStateException, CodecException;

    void start() throws IllegalStateException, CodecException;
    void flush() throws IllegalStateException, CodecException;
    void stop();
    void release();
    void reset();

    void requestKeyFrame();
    void signalEndOfInputStream() throws IllegalStateException, CodecException;

    ByteBuffer[] getInputBuffers() throws IllegalStateException, CodecException;
    ByteBuffer[] getOutputBuffers() throws IllegalStateException, CodecException;

    ByteBuffer getInputBuffer(int index) throws IllegalStateException, CodecException;
    ByteBuffer getOutputBuffer(int index) throws IllegalStateException, CodecException;

    void configure() throws IllegalStateException, CodecException;

    /**
     * true selects the array lookup in both extractors; false selects getInputBuffer or
     * getOutputBuffer per index.
     */
    boolean useArrayOfBuffers();


}
