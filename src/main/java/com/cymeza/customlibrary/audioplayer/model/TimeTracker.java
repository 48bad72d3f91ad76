/*
 * Turns a running count of decoded bytes into a playback time in milliseconds, measured from a
 * reference byte and a reference time. The constructor fixes the sample size, frequency and
 * channel count. The two setters then set the reference point. The getter hands out the one
 * parameters object by reference, so any holder of it sees later reference changes.
 */
package com.cymeza.customlibrary.audioplayer.model;

import com.cymeza.customlibrary.audioplayer.model.playingmanager.ByteToMillisecondsConversionParametersProvider;
import com.cymeza.customlibrary.mediacodec.model.TotalNumberOfBytesProcessedGetter;

public class TimeTracker implements ByteToMillisecondsConversionParametersProvider {

    private TotalNumberOfBytesProcessedGetter bytesGetter;
    private ByteToMillisecondsConversionParameters parameters;

    public TimeTracker(TotalNumberOfBytesProcessedGetter bytesGetter, int sampleFrequency, int sampleLengthinBytes, int numberOfChannels) {
        this.bytesGetter = bytesGetter;
        parameters = new ByteToMillisecondsConversionParameters();
        parameters.sampleLengthInBytes = sampleLengthinBytes;
        parameters.sampleFrequency = sampleFrequency;
        parameters.numberOfChannels = numberOfChannels;
    }

    public void setCurrentTotalBytesReadAsReferenceByte() {
        // Snapshots the getter's current byte total, so that time counted afterwards starts from
        // this point.
        parameters.referenceByte = bytesGetter.getTotalNumberOfBytes();
    }

    public void setReferenceTime(long timeInMilliseconds) {
        parameters.referenceTimeInMilliseconds = timeInMilliseconds;
    }

    @Override
    public ByteToMillisecondsConversionParameters getByteToMillisecondsConversionParameters() {
        return parameters;
    }

    /* Time = (ReferenceTime + (TotalBytesRead - ReferenceByte) * 1000 / ByteLength/SampleFreq/(1 or 2)
                    ^^^ chisà se è veramente giusto
     */
    public long convertBytesReadToTimeInMilliseconds(long totalBytesRead) {
        // Integer division runs left to right. With 2-byte samples, 44100 Hz and 2 channels,
        // 176400 bytes past the reference gives 176400000/2/44100/2 = 1000 ms added to the
        // reference time.
        return parameters.referenceTimeInMilliseconds +
                (totalBytesRead - parameters.referenceByte) * 1000
                /parameters.sampleLengthInBytes /parameters.sampleFrequency / parameters.numberOfChannels;
    }

}
