/*
 * Turns codec stream callbacks into elapsed-time updates for an EncoderTimeObserver. A
 * non-negative presentation time is used directly, converted from microseconds; otherwise the time
 * is derived from the processed byte count and the provider's reference point and sample layout.
 * End of stream is forwarded as end of audio.
 */
package com.obdatec.mediaprocessing.model.encodermanager;

import com.obdatec.mediacodec.model.ByteToMillisecondsConversionParameters;
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.mediacodec.model.codec.StreamObserver;

/**
 * Provides time tracking for encoding
 */
public class RecordTimeStreamObserver implements StreamObserver {

    private EncoderTimeObserver encoderTimeObserver;
    private ByteToMillisecondsConversionParametersProvider conversionParametersProvider;

    public RecordTimeStreamObserver(EncoderTimeObserver encoderTimeObserver,
                                    ByteToMillisecondsConversionParametersProvider conversionParametersProvider) {
        this.encoderTimeObserver = encoderTimeObserver;
        this.conversionParametersProvider = conversionParametersProvider;
    }

    /**
     * Replaces the observer given to the constructor.
     */
    public void setPlayingTimeObserver(EncoderTimeObserver encoderTimeObserver) {
        this.encoderTimeObserver = encoderTimeObserver;
    }

    @Override
    public void update(TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter, int trackIndex, long presentationTimeUS) {

        // A negative presentation time means no usable timestamp, so the byte count is converted
        // instead.
        if (presentationTimeUS < 0)
            encoderTimeObserver.update(convertBytesToMilliseconds(totalNumberOfBytesProcessedGetter.getTotalNumberOfBytes(), conversionParametersProvider.getByteToMillisecondsConversionParameters()));
        else
            encoderTimeObserver.update(presentationTimeUS / 1000);
    }

    @Override
    public void onEndOfStreamReached(TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter, int trackIndex) {
        // Forwarded for every track index, not only audio tracks.
        encoderTimeObserver.onEndOfAudioReached();
    }

    private long convertBytesToMilliseconds(long bytesReadSinceLastCheckPoint, ByteToMillisecondsConversionParameters conversionParameters) {
        // Integer arithmetic: with reference 0 ms at byte 0, 176400 bytes, 2-byte samples, 44100
        // Hz and 2 channels, 176400*1000/2/44100/2 gives 1000 ms; each division truncates.
        return conversionParameters.referenceTimeInMilliseconds + (((bytesReadSinceLastCheckPoint - conversionParameters.referenceByte) * 1000) / conversionParameters.sampleLengthInBytes) / conversionParameters.sampleFrequency / conversionParameters.numberOfChannels;
    }
}
