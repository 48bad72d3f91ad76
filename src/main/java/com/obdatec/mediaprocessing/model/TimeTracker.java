/*
 * Adapts the mediacodec library's TimeTracker, with the same simple name, to
 * ByteToMillisecondsConversionParametersProvider, passing on the byte source and the sample layout
 * (bytes per sample, frequency, channels) and delegating both the parameter lookup and the
 * byte-to-millisecond conversion.
 */
package com.obdatec.mediaprocessing.model;

import com.obdatec.mediacodec.model.ByteToMillisecondsConversionParameters;
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.mediaprocessing.model.encodermanager.ByteToMillisecondsConversionParametersProvider;

/**
 * Allows computing the elapsed time from the number of processed bytes.
 */
public class TimeTracker implements ByteToMillisecondsConversionParametersProvider {

    /**
     * Fully qualified because this class has the same simple name.
     */
    private com.obdatec.mediacodec.model.TimeTracker timeTracker;

    public TimeTracker(TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter,
                       int sampleLengthInBytes,
                       int sampleFrequency,
                       int  numberOfChannels) {
        timeTracker = new com.obdatec.mediacodec.model.TimeTracker(totalNumberOfBytesProcessedGetter, sampleLengthInBytes, sampleFrequency, numberOfChannels);
    }

    @Override
    public ByteToMillisecondsConversionParameters getByteToMillisecondsConversionParameters() {
        return timeTracker.getByteToMillisecondsConversionParameters();
    }

    public long convertBytesReadToTimeInMilliseconds(long bytesRead) {
        return timeTracker.convertBytesReadToTimeInMilliseconds(bytesRead);
    }
}
