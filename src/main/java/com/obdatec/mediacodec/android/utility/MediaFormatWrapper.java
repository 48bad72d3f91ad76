/*
 * Holds a MediaFormat and exposes typed setters and getters for mime type, bit rate and maximum
 * input size. The static helpers read a key and turn any exception, such as a missing key, into a
 * sentinel value after printing the stack trace.
 */
package com.obdatec.mediacodec.android.utility;

import android.media.MediaFormat;

public class MediaFormatWrapper {

	public static int getIntegerValueFromMediaFormat(MediaFormat mediaFormat, String key) {
		int value;
		try {
			value = mediaFormat.getInteger(key);
		}catch (Exception e) {
			e.printStackTrace();
			value = Integer.MIN_VALUE;
		}
		return value;
	}
	
	public static float getFloatValueFromMediaFormat(MediaFormat mediaFormat, String key) {
		float value;
		try {
			value = mediaFormat.getFloat(key);
		}catch (Exception e) {
			e.printStackTrace();
			// Float.MIN_VALUE is the smallest positive float, not a negative number, so callers
			// must compare against it exactly.
			value = Float.MIN_VALUE;
		}
		return value;
	}
	
	protected MediaFormat mMediaFormat;
	
	public MediaFormatWrapper(){
		mMediaFormat = new MediaFormat();
	}
	
	public MediaFormatWrapper(String mimeType){
		this();
		mMediaFormat.setString(MediaFormat.KEY_MIME, mimeType);
	}
	
	/**
	 * Keeps the given object itself, so later setters also change the caller's MediaFormat.
	 */
	public MediaFormatWrapper(MediaFormat mediaFormat) {
		mMediaFormat = mediaFormat;
	}
	
	public MediaFormat getMediaFormat() {
		return mMediaFormat;
	}
	
	public void setMimeType(String mimeType) {
		mMediaFormat.setString(MediaFormat.KEY_MIME, mimeType);
	}
	public String getMimeType() {
		return mMediaFormat.getString(MediaFormat.KEY_MIME);
	}
	
	public void setBitRate(int bitRate) {
		mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
	}
	public int getBitRate() {
		return getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_BIT_RATE);
	}
	
	public void setMaxInputSize(int maxInputSize) {
		mMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
	}
	public int getMaxInputSize() {
		return getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_MAX_INPUT_SIZE);
	}
}
