/*
 * Extends the format wrapper with video fields (width, height, color format, frame rate and
 * key-frame interval), each stored in and read from the wrapped MediaFormat. A static check
 * reports whether an encoder lists the chosen color format for the format's mime type. Getters
 * return the helper sentinels when a key is absent.
 */
package com.obdatec.mediacodec.android.utility;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class MediaFormatVideoWrapper extends MediaFormatWrapper {

	public static final String MIME_TYPE_AVC = "video/avc";
	
	/**
	 * Rejects a format without a mime type or color format before asking the codec;
	 * Integer.MIN_VALUE here is the sentinel getColorFormat returns for a missing key. The scan
	 * stops at the first match: with formats [a, b, c] and b wanted, it ends after two steps and
	 * returns true, and with no match it walks the whole array and returns false.
	 */
	public static boolean isColorFormatSupported(MediaCodec encoder, MediaFormatVideoWrapper videoConfig) throws IllegalArgumentException {
		MediaCodecInfo codecInfo = encoder.getCodecInfo();
		String mimeType = videoConfig.getMimeType();
		if(mimeType == null || mimeType.equals("")){
			throw new IllegalArgumentException("The provided media format hasn't an associated mime type.");
		}
		int colorFormat = videoConfig.getColorFormat();
		if(colorFormat == Integer.MIN_VALUE) {
			throw new IllegalArgumentException("The provided media format hasn't an associated color format.");
		}
		MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
		boolean foundColor = false;
		int i = 0;
		while(!foundColor && i < capabilities.colorFormats.length) {
			foundColor = capabilities.colorFormats[i] == colorFormat;
			i++;
		}
		return foundColor;
	}
	
	public MediaFormatVideoWrapper() {
		super();
	}
	
	/**
	 * The implicit super() first builds an empty format, which is then replaced by one created
	 * with mime, width and height already set.
	 */
	public MediaFormatVideoWrapper(String mime, int width, int height) {
		mMediaFormat = MediaFormat.createVideoFormat(mime, width, height);
	}
	
	public void setWidth(int width){
		mMediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
	}
	public int getWidth() {
		return getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_WIDTH);
	}
	
	public void setHeight(int height) {
		mMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
	}
	public int getHeight() {
		return getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_HEIGHT);
	}
	
	public void setColorFormat(int colorFormat) {
		mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
	}
	public int getColorFormat() {
		return getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_COLOR_FORMAT);
	}
	
	public void setFrameRate(float frameRate){
		mMediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
	}
	public float getFrameRate(){
		return getFloatValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_FRAME_RATE);
	}
	
	public void setKeyFrameInterval(int seconds){
		mMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, seconds);
	}
	public int getKeyFrameInterval(){
		return getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_I_FRAME_INTERVAL);
	}
}
