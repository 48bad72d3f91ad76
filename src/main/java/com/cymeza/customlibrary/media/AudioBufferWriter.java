/*
 * Fills MediaCodec input buffers with 16-bit audio pulled from a ShortDataProvider, and sets each
 * buffer's size, timestamp and flags. Each writeBuffer call copies chunks of up to
 * SHORT_ARRAY_SIZE shorts until the buffer is full or the data runs out, and keeps an unfinished
 * chunk for the next call. Once the data ends, it flags end of stream once and calls the listener;
 * later calls only set the flags to -1.
 */
package com.cymeza.customlibrary.media;

import android.media.MediaCodec;

import com.cymeza.customlibrary.buffers.ShortBufferWritingManager;
import com.cymeza.customlibrary.buffers.ShortDataProvider;

import java.nio.ByteBuffer;

public class AudioBufferWriter implements BufferWriter {

	public interface OnEndOfDataListener {
		public void onEndOfData();
	}
	
	protected static final int SHORT_ARRAY_SIZE = 100000;
	
	private Yuv420BufferWriter.OnEndOfDataListener onEndOfDataListener;
	protected ShortDataProvider dataProvider;
	private short[] currentData;
	/**
	 * Counts the shorts written across all channels, and this count drives both the timestamps and
	 * the byte total.
	 */
	private long currentSample = 0;
	protected ShortBufferWritingManager writingManager; 
	private int sampleRate = 48000;
	/**
	 * The defaults of 48000 Hz mono apply when the one-argument constructor is used.
	 */
	private int numberOfChannels = 1;
	protected boolean EOD = false;
	protected boolean EODSignaled = false;

	public void setOnEndOfDataListener(
			Yuv420BufferWriter.OnEndOfDataListener onEndOfDataListener) {
		this.onEndOfDataListener = onEndOfDataListener;
	}


	public AudioBufferWriter(ShortDataProvider dataProvider) {
		this.dataProvider = dataProvider;
		writingManager = new ShortBufferWritingManager();
	}
	
	public AudioBufferWriter(ShortDataProvider dataProvider, int sampleRate, int numberOfChannels) {
		this.dataProvider = dataProvider;
		writingManager = new ShortBufferWritingManager();
		this.sampleRate = sampleRate;
		this.numberOfChannels = numberOfChannels;
	}


	public long getCurrentSampleIndex() {
		return currentSample;
	}
	
	@Override
	public void writeBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
		int size = 0, flags = 0;
		// This is the timestamp of the buffer's first sample, taken before writing; for example,
		// 96000 shorts at 48000 Hz with two channels give 1000000 microseconds.
		long presentationTimeUs = (long) (((double) currentSample / (double) sampleRate / (double) numberOfChannels) * 1000000d);
		
		if(!EOD) {
			boolean allWritten = currentData == null;
			// The loop keeps going while a partly written chunk remains, even if the provider has
			// nothing new.
			while(byteBuffer.hasRemaining() && (dataProvider.isDataAvailable() || !allWritten)) {
				if(allWritten || currentData == null) {
					currentData = dataProvider.getShortData(SHORT_ARRAY_SIZE);
				}
				if(currentData != null) {
					// A true result marks the chunk as fully copied, so the next pass fetches a
					// new one; otherwise currentData is kept.
					allWritten = writingManager.writeIntoBuffer(byteBuffer, currentData);
					size += writingManager.getnBytesWritten();
					currentSample += writingManager.getnShortsWritten();
				}
			}
			
			if(allWritten)
				currentData = null;

			if(!dataProvider.isDataAvailable() && allWritten) {
				EOD = true;
				flags = 4; //EOS
				if(onEndOfDataListener != null)
					onEndOfDataListener.onEndOfData();
				EODSignaled = true;
			}
			
			bufferInfo.offset = 0;
			bufferInfo.size = size;
			bufferInfo.presentationTimeUs = presentationTimeUs;
			bufferInfo.flags = flags;
			
		} else {
			if(!EODSignaled) {
				size = 0;
				flags = 4; //EOS
				presentationTimeUs = (long) (((double) currentSample / (double) sampleRate / (double) numberOfChannels) * 1000000d);
				bufferInfo.offset = 0;
				bufferInfo.size = byteBuffer.limit();
				bufferInfo.presentationTimeUs = presentationTimeUs;
				bufferInfo.flags = flags;
				if(onEndOfDataListener != null)
					onEndOfDataListener.onEndOfData();
				EODSignaled = true;
			} else {
				size = 0;
				flags = -1; //end of data already signaled
				bufferInfo.flags = flags;
			}
		}
	}

	@Override
	public long getTotalBytesWritten() {
		return currentSample * 2; //2 bytes per 16-bit sample
	}
}
