package com.obdatec.mediacodec.model.codec;

/**
 * BufferInfo is a simplified version of MediaCodec.BufferInfo,
 * this class is used in order to have a version of BufferInfo
 * which does not depends on Android package
 */
public class BufferInfo {
	/**
	 * offset and size mark the data region; flags holds BUFFER_FLAG bits or
	 * BUFFER_FLAG_DATA_UNAIVALABLE.
	 */
	public int offset;
	public int size;
	public long presentationTimeUs;
	public int flags;
}
