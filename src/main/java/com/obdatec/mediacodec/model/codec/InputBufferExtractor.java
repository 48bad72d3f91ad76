/*
 * Hands out one codec input buffer at a time and queues it back, remembering the dequeued index
 * between the two calls.
 */
package com.obdatec.mediacodec.model.codec;

import com.obdatec.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public class InputBufferExtractor {
	/**
	 * -1 means no buffer is held; a held index is reused by getInputBuffer until queueInputBuffer
	 * returns it, so a step that queues nothing keeps the same buffer for the next try.
	 */
	private int currentBufferIndex = -1;
	private MediaCodec mediaCodec;
	private long timeOutUs;
	private ByteBuffer[] inputBuffers;
	
	public InputBufferExtractor(MediaCodec mediaCodec, long timeOutUs) {
		this.mediaCodec = mediaCodec;
		this.timeOutUs = timeOutUs;
	}
	

	public ByteBuffer getInputBuffer() throws CodecException {
		if (currentBufferIndex == -1) {
			currentBufferIndex = mediaCodec.dequeueInputBuffer(timeOutUs);
		}
		// A negative result from dequeueInputBuffer, such as a timeout, yields null.
		return currentBufferIndex >=0 ? doGetBuffer(currentBufferIndex) : null;	
	}
	
	private ByteBuffer doGetBuffer(int currentBufferIndex) throws CodecException {
		ByteBuffer buffer;
		if (!mediaCodec.useArrayOfBuffers()) {
			buffer = mediaCodec.getInputBuffer(currentBufferIndex);
		} else {
			if (inputBuffers == null) {
				inputBuffers = mediaCodec.getInputBuffers();
			}
			buffer = inputBuffers[currentBufferIndex];
			// clear resets position and limit so the writer can fill the whole buffer.
			buffer.clear();
					
		}
		
		return buffer;
	}


	public boolean queueInputBuffer(int offset, int size, long presentationTimeUs, int flags) throws CodecException {
		boolean queued = false;
		if (this.currentBufferIndex >= 0) {
			queued = true;
			mediaCodec.queueInputBuffer(this.currentBufferIndex,
					offset,
					size, presentationTimeUs, flags);
			currentBufferIndex = -1;
		}
		
		return queued;
	}


	public void requestKeyFrame() {
		mediaCodec.requestKeyFrame();
	}
}
