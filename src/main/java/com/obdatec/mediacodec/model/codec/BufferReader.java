package com.obdatec.mediacodec.model.codec;

import java.nio.ByteBuffer;

/**
 * Bytes left unread keep the buffer held by OutputBufferManager and are offered again next read;
 * config buffers and an empty final buffer never reach readBuffer.
 */
public interface BufferReader {

	/**
	 * readBuffer is called for reading decoded data produced by MediaCodec
	 * @param buffer
	 * @param bufferInfo
	 * @return the number of bytes read
	 */
	int readBuffer(ByteBuffer buffer, BufferInfo bufferInfo);

	/**
	 * since this class does not depends on Android OS, "setObserver" method is
	 * needed in order to inject an external observer for retrieving
	 * TotalNumberOfBytesProcessedGetter and keep track of current decoded and read bytes.
	 * @param observer
	 */
	void setObserver(StreamObserver observer);
	

	/**
	 * Called when the MediaCodec signals the End Of Stream,
	 * on the input size, and then is reached also on the output size.
	 */
	void onEndOfStreamReached();

	/**
	 * When the output format of the MediaCodec changes, for example for video decoding,
	 * when the new video size is retrieved,
	 * the format changed is notified to the reader
	 */
	void onOutputFormatChanged();
}
