/*
 * Fetches one decoded output buffer at a time, holding its index until released, and keeps dequeue
 * status codes in the same field so OutputBufferManager can react to them. For the
 * AndroidMediaCodec implementation it also asks for a flush before dequeuing and signals end of
 * stream when a buffer carries that flag.
 */
package com.obdatec.mediacodec.model.codec;

import com.obdatec.mediacodec.android.model.codec.AndroidMediaCodec;
import com.obdatec.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public class OutputBufferExtractor {
	/**
	 * Holds a buffer index (0 or more), -1 for none, or a negative INFO_ code from the last
	 * dequeue.
	 */
	private int currentBufferIndex = -1;
	private MediaCodec mediaCodec;
	private long timeOutUs;

	private ByteBuffer[] outputBuffers;
	private boolean endOfStreamReached;

	public OutputBufferExtractor(MediaCodec mediaCodec, long timeOutUs) {
		this.mediaCodec = mediaCodec;
		this.timeOutUs = timeOutUs;
	}
	

	public ByteBuffer getOutputBuffer(BufferInfo bufferInfo) throws CodecException {
		ByteBuffer buffer = null;
		try {

			flushMediaCodecIfEndOfStreamReached();
			// A new buffer is dequeued only when none is held; a held buffer is returned again
			// without refilling bufferInfo, so its fields stay at their defaults.
			if (currentBufferIndex < 0) {
				this.currentBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, timeOutUs);
			}
			if (this.currentBufferIndex >=0) {
				buffer = (this.currentBufferIndex >=0 ? doGetBuffer(this.currentBufferIndex) : null);
				signalEndOfStreamIfReached(bufferInfo);
			}
			
		} catch (IllegalStateException e) {
			// Runtime failures are printed, not rethrown; any held buffer is released and null is
			// returned.
			e.printStackTrace();
			if (currentBufferIndex >= 0) {
				releaseCurrentOutputBuffer();
			}
		}catch (Exception e) {
			e.printStackTrace();
			if (currentBufferIndex >= 0) {
				releaseCurrentOutputBuffer();
			}
		}

		return buffer;
		
	}

	private void flushMediaCodecIfEndOfStreamReached() throws CodecException {
		if (mediaCodec instanceof AndroidMediaCodec) {
			((AndroidMediaCodec)mediaCodec).flushIfEndOfStreamReached();
		}
	}

	private void signalEndOfStreamIfReached(BufferInfo bufferInfo) {
		// The signal fires whenever the end-of-stream bit is set, alone or with other flags.
		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
			if (mediaCodec instanceof AndroidMediaCodec) {
				((AndroidMediaCodec)mediaCodec).signalEndOfStream();
			}
		}
		
	}

	public int getCurrentIndexOrFlag() {
		return this.currentBufferIndex;
	}
	
	private ByteBuffer doGetBuffer(int currentBufferIndex) throws CodecException {
		ByteBuffer buffer;
		if (!mediaCodec.useArrayOfBuffers()) {
			buffer = mediaCodec.getOutputBuffer(currentBufferIndex);
		} else {
			if (outputBuffers == null) {
				outputBuffers = mediaCodec.getOutputBuffers();
			}
			buffer = outputBuffers[currentBufferIndex];
			// rewind sets position to 0 but keeps the limit set by the codec.
			buffer.rewind();
					
		}
		
		return buffer;
	}

	/**
	 * Refreshes the cached array after the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	public void onOutputBuffersChanged() throws CodecException {
		this.outputBuffers = mediaCodec.getOutputBuffers();
	}


	public void releaseCurrentOutputBuffer() throws CodecException {
		if (this.currentBufferIndex >= 0) {
			try {
				mediaCodec.releaseOutputBuffer(this.currentBufferIndex, false);
			} catch (Exception e) {
				this.currentBufferIndex = -1;
				mediaCodec.releaseOutputBuffer(this.currentBufferIndex, false);
			}
			this.currentBufferIndex = -1;
		}
	}

}
