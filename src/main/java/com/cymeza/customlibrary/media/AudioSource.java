/*
 * Supplies an audio writer with its parameters and total length, plus reset and release.
 */
package com.cymeza.customlibrary.media;

public interface AudioSource {
	public AudioBufferWriter getAudioBufferWriter();
	public void reset();
	public void release();
	public long getTotalTimeInMillisec();
	public AudioVideoParameters getAudioParameters();
}
