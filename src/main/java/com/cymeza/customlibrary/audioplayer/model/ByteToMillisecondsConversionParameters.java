/*
 * Plain fields for converting byte counts into playback time, measured from a reference byte and
 * time.
 */
package com.cymeza.customlibrary.audioplayer.model;

public class ByteToMillisecondsConversionParameters {
    public int sampleFrequency;
    public int sampleLengthInBytes;
    public int numberOfChannels;
    public long referenceTimeInMilliseconds;
    public long referenceByte;
}
