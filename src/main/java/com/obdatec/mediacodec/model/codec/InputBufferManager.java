/*
 * Runs one input step: takes a free codec buffer, lets the BufferWriter fill it and set flags,
 * then queues it unless the writer reported no data. Once an end-of-stream buffer is queued, later
 * calls do nothing until reset.
 */
package com.obdatec.mediacodec.model.codec;

import com.obdatec.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public class InputBufferManager {
	private InputBufferExtractor inputBufferExtractor;


	private BufferWriter bufferWriter;

	public void setBufferWriter(BufferWriter bufferWriter) {
		this.bufferWriter = bufferWriter;
	}

	public InputBufferManager(InputBufferExtractor inputBufferExtractor, BufferWriter bufferWriter) {
		this.inputBufferExtractor = inputBufferExtractor;
		this.bufferWriter = bufferWriter;
	}
	
	/**
	 * volatile so isEndOfStreamReached sees the latest value when read from another thread.
	 */
	private volatile boolean endOfStream;

	public int writeInputData() throws CodecException {
		int inputSize = 0;
		if (!endOfStream) {
			ByteBuffer buffer = inputBufferExtractor.getInputBuffer();
			if (buffer != null) {
				BufferInfo bufferInfo = new BufferInfo();
				inputSize = bufferWriter.writeBuffer(buffer, bufferInfo);
				int bufferFlag = bufferInfo.flags;
				if ((BufferWriter.BUFFER_FLAG_KEY_FRAME & bufferFlag) == BufferWriter.BUFFER_FLAG_KEY_FRAME){
					inputBufferExtractor.requestKeyFrame();
				}
				// The switch matches exact flag values; a value combining the end-of-stream bit
				// with others falls to default, which still detects it by mask.
				switch (bufferFlag) {
				case BufferWriter.BUFFER_FLAG_DATA_UNAIVALABLE:
					//data not available but not end of stream: nothing is queued
					break;
				case MediaCodec.BUFFER_FLAG_END_OF_STREAM:
					boolean queued = inputBufferExtractor.queueInputBuffer(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferFlag);
					if (queued) {
						inputSize = bufferInfo.size;
						endOfStream = true;
					}
					break;
				default:
					if (inputBufferExtractor.queueInputBuffer(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferFlag)) {
						inputSize = bufferInfo.size;
						endOfStream = (bufferFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
					}
				}
				
			}

		}
		return inputSize;
	}

	public boolean isEndOfStreamReached() {

		return endOfStream;
	}

	/**
	 * Clears the end-of-stream latch so writeInputData queues input again.
	 */
	public void reset() {
		endOfStream = false;
		
	}
}
