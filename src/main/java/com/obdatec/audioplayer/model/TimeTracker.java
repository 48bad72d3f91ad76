/*
 * Adapts the mediacodec time tracker to the player's
 * ByteToMillisecondsConversionParametersProvider interface by forwarding every call to one wrapped
 * instance, which is built from the byte counter and the audio format. The only behaviour it adds
 * is updateReferenceTime, which combines two forwarded calls so a stream observer can rebase
 * byte-to-time conversion on each position it reports.
 */
package com.obdatec.audioplayer.model;

import com.obdatec.audioplayer.model.playingmanager.ByteToMillisecondsConversionParametersProvider;
import com.obdatec.mediacodec.model.ByteToMillisecondsConversionParameters;
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;

public class TimeTracker implements ByteToMillisecondsConversionParametersProvider {

    private com.obdatec.mediacodec.model.TimeTracker timeTracker;

    public TimeTracker(TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter,
                       int sampleLengthInBytes,
                       int sampleFrequency,
                       int numberOfChannels) {

        timeTracker = new com.obdatec.mediacodec.model.TimeTracker(totalNumberOfBytesProcessedGetter,
                sampleLengthInBytes,
                sampleFrequency,
                numberOfChannels);
    }


    public void updateCurrentTempo(double updateCurrentTempo) {
        timeTracker.updateCurrentTempo(updateCurrentTempo);
    }

    public void setCurrentTotalBytesReadAsReferenceByte() {
        timeTracker.setCurrentTotalBytesReadAsReferenceByte();
    }

    public void setReferenceTime(long referenceTimeInMilliseconds) {
        timeTracker.setReferenceTime(referenceTimeInMilliseconds);
    }

    @Override
    public ByteToMillisecondsConversionParameters getByteToMillisecondsConversionParameters() {
        return timeTracker.getByteToMillisecondsConversionParameters();
    }

    /**
     * Calls both setters in this order to pair the current byte position with the given time.
     * PlayingTimeStreamObserver calls this after every position update, so later byte-based
     * conversions count from the last reported time.
     */
    @Override
    public void updateReferenceTime(long referenceTimeInMilliseconds) {
        setCurrentTotalBytesReadAsReferenceByte();
        setReferenceTime(referenceTimeInMilliseconds);

    }

    public long convertBytesReadToTimeInMilliseconds(long totalBytesRead) {
        return timeTracker.convertBytesReadToTimeInMilliseconds(totalBytesRead);
    }
}
