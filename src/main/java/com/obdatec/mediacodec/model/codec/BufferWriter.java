package com.obdatec.mediacodec.model.codec;

import java.nio.ByteBuffer;

/**
 * The writer fills buffer and bufferInfo; with BUFFER_FLAG_DATA_UNAIVALABLE nothing is queued and
 * the same buffer is offered next call.
 */
public interface BufferWriter {
	/**
	 * BUFFER_FLAG_KEY_FRAME is set for video decoding in the buffer flags
	 * by writeBuffer in order to request a key frame from the codec
	 */
	int BUFFER_FLAG_KEY_FRAME = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
	
	/**
	 * BUFFER_FLAG_DATA_UNAIVALABLE is set in the buffer flags by "writeBuffer" method
	 * when input data is not yet available.
	 */
	int BUFFER_FLAG_DATA_UNAIVALABLE = -1;

	/**
	 * writeBuffer is called for asking the owner of this object
	 * to write in a given audio or video input ByteBuffer. 
	 * 
	 * @param buffer
	 * @param bufferInfo
	 */
	int writeBuffer(ByteBuffer buffer, BufferInfo bufferInfo);

	/**
	 * here "setObserver" method is needed for the same reason as in "BufferReader" class
	 * @param observer
	 */
	void setObserver(StreamObserver observer);
}
