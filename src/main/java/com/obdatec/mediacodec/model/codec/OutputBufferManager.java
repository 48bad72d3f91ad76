/*
 * Runs one output step: fetches a decoded buffer, passes it to the BufferReader when it holds real
 * data, raises end of stream when the flag is set, and releases the buffer once it is used up or
 * empty. Status codes without a buffer trigger a buffer-array refresh or a format-change callback.
 */
package com.obdatec.mediacodec.model.codec;

import com.obdatec.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public class OutputBufferManager {

	private volatile boolean endOfStream;
	private OutputBufferExtractor bufferExtractor;
	private BufferReader bufferReader;
	
	public void setBufferReader(BufferReader bufferReader) {
		this.bufferReader = bufferReader;
	}
	public OutputBufferManager(OutputBufferExtractor bufferExtractor,BufferReader bufferReader) {
		this.bufferExtractor = bufferExtractor;
		this.bufferReader = bufferReader;
	}
	
	public int readOutputData() throws CodecException, IllegalStateException {
		BufferInfo bufferInfo = new BufferInfo();
		int totalBytesProcessed = 0;
		ByteBuffer buffer = bufferExtractor.getOutputBuffer(bufferInfo);
		if (buffer == null) {
			manageNullOutputBuffer(bufferExtractor);
			// Without a buffer, end of stream is checked only for the exact flag value.
			if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
				onEndOfStreamReached();
			}
			return totalBytesProcessed;
		} 
		if (isBufferWithValidData(bufferInfo, buffer)) {
			totalBytesProcessed = bufferReader.readBuffer(buffer, bufferInfo);
		}
		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			onEndOfStreamReached();
		}

		// A buffer the reader left partly unread is kept, so the next call hands the same index to
		// the reader again.
		if (!buffer.hasRemaining() || !isBufferWithValidData(bufferInfo, buffer)) {
			bufferExtractor.releaseCurrentOutputBuffer();
		} 
		return totalBytesProcessed;
	}

	private void onEndOfStreamReached() {
		endOfStream = true;
		bufferReader.onEndOfStreamReached();
		
	}

	private void manageNullOutputBuffer(OutputBufferExtractor bufferExtractor) throws CodecException {
		if (bufferExtractor.getCurrentIndexOrFlag() == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
			this.bufferExtractor.onOutputBuffersChanged();
		} else if (bufferExtractor.getCurrentIndexOrFlag() == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			bufferReader.onOutputFormatChanged();
		}
	}
	
	private boolean isBufferWithValidData(BufferInfo bufferInfo,
			ByteBuffer buffer) {
		// Codec-config buffers and a final empty end-of-stream buffer are skipped; only exact flag
		// values are matched, so combined flags count as data.
		return bufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && !isLastEmptyBufferData(bufferInfo, buffer);
	}
	
	private boolean isLastEmptyBufferData(BufferInfo bufferInfo, ByteBuffer buffer) {
		// Example: flags 4 with position equal to limit counts as empty; flags 5 never does.
		return bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM && (buffer.limit() - buffer.position()) <= 0;
	}
	public boolean isEndOfStream() {
		return endOfStream;
	}
	public void reset() {
		endOfStream = false;
	}

}
