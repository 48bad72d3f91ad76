package com.obdatec.mediacodec.model.mediaextractor;

/**
 * Read-only view of the current sample's track, size and presentation time.
 */
public interface SampleInfoProvider {

    int getSampleTrackIndex();
    long getSampleSize();
    long getSampleTime();
}
