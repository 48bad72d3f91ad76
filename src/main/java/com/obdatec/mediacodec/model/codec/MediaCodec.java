/*
 * Codec contract used by the buffer extractors: input buffers are dequeued, filled and queued by
 * index, and output buffers are dequeued, read and released by index.
 */
package com.obdatec.mediacodec.model.codec;

import com.obdatec.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public interface MediaCodec {	
	/**
	 * Buffer flags are bit values that can be combined; KEY_FRAME and SYNC_FRAME share the value
	 * 1.
	 */
	int CONFIGURE_FLAG_ENCODE = 1;
	int BUFFER_FLAG_KEY_FRAME = 1;
	int BUFFER_FLAG_SYNC_FRAME = 1;
	int BUFFER_FLAG_CODEC_CONFIG = 2;
	int BUFFER_FLAG_END_OF_STREAM = 4;
	int BUFFER_FLAG_PARTIAL_FRAME = 8;

	/**
	 * INFO_ codes are negative so dequeueOutputBuffer can return them in place of a buffer index.
	 */
	int INFO_TRY_AGAIN_LATER = -1;
   int INFO_OUTPUT_FORMAT_CHANGED = -2;
   int INFO_OUTPUT_BUFFERS_CHANGED = -3;

	void configure() throws IllegalStateException, CodecException;
	int dequeueInputBuffer(long timeOutUs) throws IllegalStateException, CodecException;
	void queueInputBuffer(int inputBufferId, int offset, int size, long presentationTimeUs, int flags) throws IllegalStateException, CodecException;
	int dequeueOutputBuffer(BufferInfo bufferInfo, long timeOutUs) throws IllegalStateException, CodecException;
	ByteBuffer getOutputBuffer(int inputBufferId) throws IllegalStateException, CodecException;
	void releaseOutputBuffer(int outputBufferId, boolean render) throws IllegalStateException, CodecException;
	void releaseOutputBuffer(int outputBufferId, long renderTimestampNs) throws IllegalStateException, CodecException;
	void reset();
	void release();
	void start() throws IllegalStateException, CodecException;
	void flush() throws IllegalStateException, CodecException;
	void stop();
	void signalEndOfInputStream() throws IllegalStateException, CodecException;

	ByteBuffer getInputBuffer(int index) throws IllegalStateException, CodecException;
	ByteBuffer[] getInputBuffers() throws IllegalStateException, CodecException;
	ByteBuffer[] getOutputBuffers() throws IllegalStateException, CodecException;
    /**
     * When true, the extractors fetch and cache the whole buffer array and index into it;
     * otherwise they ask for one buffer per index.
     */
    boolean useArrayOfBuffers();
	void requestKeyFrame();
}
