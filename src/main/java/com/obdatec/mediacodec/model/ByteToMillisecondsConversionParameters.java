/*
 * Mutable holder of the inputs TimeTracker uses to turn a byte count into milliseconds.
 */
package com.obdatec.mediacodec.model;

public class ByteToMillisecondsConversionParameters {
	public int sampleLengthInBytes;
	public int sampleFrequency;
	public int numberOfChannels;
	public long referenceTimeInMilliseconds;
	public long referenceByte;
	public double currentTempo;
}
