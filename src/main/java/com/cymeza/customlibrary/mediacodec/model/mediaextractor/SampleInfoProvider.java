/*
 * Read access to the current sample's track index, time and size.
 */
package com.cymeza.customlibrary.mediacodec.model.mediaextractor;

public interface SampleInfoProvider {

    int getSampleTrackIndex();

    long getSampleTime();

    long getSampleSize();

}
