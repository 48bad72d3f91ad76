/*
 * Converts a running byte count of audio into milliseconds relative to a reference byte and time,
 * scaled by a tempo factor; the reference byte is pulled from the injected getter.
 */
package com.obdatec.mediacodec.model;

public class TimeTracker {
	private ByteToMillisecondsConversionParameters parameters;
	private TotalNumberOfBytesProcessedGetter bytesGetter;
	
	public TimeTracker(TotalNumberOfBytesProcessedGetter bytesGetter, int sampleFrequency, int sampleLengthInBytes, int numberOfChannels) {
		this.bytesGetter = bytesGetter;
		this.parameters = new ByteToMillisecondsConversionParameters();
		this.parameters.sampleLengthInBytes = sampleLengthInBytes;
		this.parameters.sampleFrequency = sampleFrequency;
		this.parameters.numberOfChannels = numberOfChannels;
		this.parameters.currentTempo = 1;
	}
	public void updateCurrentTempo(double tempo) {
		this.parameters.currentTempo = tempo;
	}
	public void setCurrentTotalBytesReadAsReferenceByte() {
		this.parameters.referenceByte = bytesGetter.getTotalNumberOfBytes();
	}

	public void setReferenceTime(long referenceTimeInMilliseconds) {
		this.parameters.referenceTimeInMilliseconds = referenceTimeInMilliseconds;
	}

	/**
	 * Returns the live parameter object, not a copy, so changes made through it alter later
	 * conversions.
	 */
	public ByteToMillisecondsConversionParameters getByteToMillisecondsConversionParameters() {
		return parameters;
	}

	public long convertBytesReadToTimeInMilliseconds(long totalBytesRead) {
		// Example: 48000 Hz, 2-byte samples, 1 channel, reference 0 bytes at 0 ms, tempo 1 turns
		// 96000 bytes into 1000 ms; tempo 2 gives 2000 ms.
		return this.parameters.referenceTimeInMilliseconds + (long) (((double) ((totalBytesRead - this.parameters.referenceByte) * 1000) / this.parameters.sampleLengthInBytes / this.parameters.sampleFrequency / this.parameters.numberOfChannels) * this.parameters.currentTempo);
	}	
}
