/*
 * Supplies parameters for turning processed byte counts into milliseconds and lets callers move
 * the reference point conversions start from.
 */
package com.obdatec.audioplayer.model.playingmanager;

import com.obdatec.mediacodec.model.ByteToMillisecondsConversionParameters;

public interface ByteToMillisecondsConversionParametersProvider {
    ByteToMillisecondsConversionParameters getByteToMillisecondsConversionParameters();

    void updateReferenceTime(long referenceTimeInMilliseconds);
}
