/*
 * Wraps an Android MediaMuxer that writes at most one audio track and one video track into a file,
 * guarded by a status machine. addTrack moves it from uninitialized to configured, and start, stop
 * and release must then follow in that order. Each of these checks the current status and throws
 * IllegalStateException if it is wrong. Sample writes are accepted only while started, and only
 * for a track type already added. Every public method takes the single permit of one semaphore
 * before it reads or changes state, so calls from different threads run one at a time.
 */
package com.cymeza.customlibrary.media;

import com.obdatec.mediacodec.android.utility.MediaFormatWrapper;
import com.obdatec.mediacodec.android.utility.MediaUtility;
import android.media.MediaCodec;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

public class MediaMuxerWrapper {

	public static final int STATUS_STARTED = 0;
	public static final int STATUS_STOPPED = 1;
	public static final int STATUS_RELEASED = 2;
	public static final int STATUS_CONFIGURED = -1;
	public static final int STATUS_UNINITIALIZED = -2;
	
	/**
	 * Integer.MIN_VALUE marks a track not yet added. doAddTrack replaces it with the index the
	 * muxer returns, and the write methods refuse that track while it still holds the sentinel.
	 */
	protected int audioTracIndex = Integer.MIN_VALUE;
	protected int videoTracIndex = Integer.MIN_VALUE;
	
	protected int mediaMuxerStatus = STATUS_UNINITIALIZED;
	
	protected MediaMuxer mMediaMuxer;
	
	/**
	 * Holds one permit, so it acts as a non-reentrant lock over the status, the track indexes and
	 * every muxer call.
	 */
	protected Semaphore statusModifer;
	
	public MediaMuxerWrapper(String outputFile, int format) throws IOException, IllegalArgumentException {
		File output = new File(outputFile);
		// An existing file is kept as it is and a missing one is created first. If creation fails,
		// the constructor throws before any muxer is built.
		if(!output.exists() && !output.createNewFile()) {
			throw new IllegalArgumentException("the file "+outputFile+" doesn't exists and can't be created.");
		}
		mMediaMuxer = new MediaMuxer(outputFile, format);
		statusModifer = new Semaphore(1);
	}
	
	public void start() throws IllegalStateException {
		acquireStatus();
		try {
			if(mediaMuxerStatus == STATUS_CONFIGURED) {
				mediaMuxerStatus = STATUS_STARTED;
				mMediaMuxer.start();
			}else {
				throw new IllegalStateException("The muxer is not in configured state.");
			}
		}finally {
			statusModifer.release();
		}
	}
	
	public void stop() throws IllegalStateException {
		acquireStatus();
		try {
			if(mediaMuxerStatus == STATUS_STARTED) {
				mediaMuxerStatus = STATUS_STOPPED;
				mMediaMuxer.stop();
			}else {
				throw new IllegalStateException("The muxer is not in started state.");
			}
		}finally {
			statusModifer.release();
		}
	}
	
	public void release() throws IllegalStateException {
		acquireStatus();
		try {
			if(mediaMuxerStatus == STATUS_STOPPED) {				
				mediaMuxerStatus = STATUS_RELEASED;
				mMediaMuxer.release();
			}else {
				throw new IllegalStateException("The muxer is not in stoppped state.");
			}
		}finally {
			statusModifer.release();
		}
		
	}
	
	public void addTrack(MediaFormatWrapper mediaFormat) throws IllegalStateException, IllegalArgumentException {
		acquireStatus();
		try {
			// The status changes only after doAddTrack returns, so a rejected format leaves an
			// uninitialized muxer uninitialized.
			if(mediaMuxerStatus == STATUS_CONFIGURED
					||
					mediaMuxerStatus == STATUS_UNINITIALIZED){
				doAddTrack(mediaFormat);
				mediaMuxerStatus = STATUS_CONFIGURED;		
			}else {
				throw new IllegalStateException("The muxer is not in uninitialized or configured state.");
			}
		}finally {
			statusModifer.release();
		}
	}
	
	public void writeAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) throws IllegalStateException{
		acquireStatus();
		try {
			if(mediaMuxerStatus == STATUS_STARTED) {
				if(audioTracIndex != Integer.MIN_VALUE) {
					writeSampleData(audioTracIndex, byteBuffer, bufferInfo);
				}else {
					throw new IllegalStateException("No audio track added.");
				}
			}else {
				throw new IllegalStateException("The muxer is not in started state.");
			}
		}finally {
			statusModifer.release();
		}
	}
	
	public void writeVideoData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) throws IllegalStateException{
		acquireStatus();
		try {
			if(mediaMuxerStatus == STATUS_STARTED) {
				if(videoTracIndex != Integer.MIN_VALUE) {
					writeSampleData(videoTracIndex, byteBuffer, bufferInfo);
				}else {
					throw new IllegalStateException("No video track added.");
				}
			}else {
				throw new IllegalStateException("The muxer is not in started state.");
			}
		}finally {
			statusModifer.release();
		}
	}
	
	/**
	 * The callback runs while the permit is held, so calling any method of this wrapper from
	 * inside it would wait forever, because the only permit is already taken.
	 */
	public void checkStatus(CheckStatusCallback statusCallback) {
		acquireStatus();
		try {
			if(statusCallback != null) {
				statusCallback.onMuxerStatus(this.mediaMuxerStatus);
			}
		}finally {
			statusModifer.release();
		}
	}
	
	/**
	 * Callers invoke this before their try block, so an interrupted wait never reaches a finally
	 * that would release a permit never taken. The interrupt flag is set again before the
	 * exception is thrown.
	 */
	private void acquireStatus() throws IllegalStateException {
		try {
			statusModifer.acquire();
		}catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while waiting for the muxer.", e);
		}
	}
	
	/**
	 * Sorts the format by its mime type using MediaUtility. A second audio or second video track
	 * is refused, and a format of neither kind is rejected without touching the muxer.
	 */
	private void doAddTrack(MediaFormatWrapper mediaFormat) throws IllegalStateException, IllegalArgumentException {
		String mime = mediaFormat.getMimeType();
		if(MediaUtility.isAudioMimeType(mime)) {
			if(audioTracIndex == Integer.MIN_VALUE) {
				audioTracIndex = mMediaMuxer.addTrack(mediaFormat.getMediaFormat());
			}else {
				throw new IllegalStateException("Audio track already added.");
			}
		}else if(MediaUtility.isVideoMimeType(mime)){
			if(videoTracIndex == Integer.MIN_VALUE) {
				videoTracIndex = mMediaMuxer.addTrack(mediaFormat.getMediaFormat());
			}else {
				throw new IllegalStateException("Video track already added.");
			}
		}else {
			throw new IllegalArgumentException("This format is neither audio nor video.");
		}
	}
	
	// Codec config buffers are not written as samples.
	private void writeSampleData(int index, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
		if(bufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG
				&& 
				bufferInfo.flags != -3) {				
			mMediaMuxer.writeSampleData(index, byteBuffer, bufferInfo);
		}
	}
	
	public interface CheckStatusCallback {
		public void onMuxerStatus(int status);
	}
}
