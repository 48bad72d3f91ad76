/*
 * Turns codec stream updates into playback positions for a PlayingTimeObserver. It uses the
 * buffer's presentation time when present and otherwise converts the byte count with the
 * provider's parameters. Each reported time is fed back to the provider as the new reference.
 */
package com.obdatec.audioplayer.model.playingmanager;

import com.obdatec.mediacodec.model.ByteToMillisecondsConversionParameters;
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.mediacodec.model.codec.StreamObserver;

public class PlayingTimeStreamObserver implements StreamObserver {

    private PlayingTimeObserver playingTimeObserver;

    private ByteToMillisecondsConversionParametersProvider conversionParametersProvider;

    public PlayingTimeStreamObserver(PlayingTimeObserver playingTimeObserver, ByteToMillisecondsConversionParametersProvider conversionParametersProvider) {
        this.playingTimeObserver = playingTimeObserver;
        this.conversionParametersProvider = conversionParametersProvider;
    }

    public void setPlayingTimeObserver(PlayingTimeObserver playingTimeObserver) {
        this.playingTimeObserver = playingTimeObserver;
    }

    @Override
    public void update(TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter, int streamIndex, long codecBufferPresentationTimeUs) {
        long time = codecBufferPresentationTimeUs;
        // Without a valid presentation time, the time is derived from the bytes processed.
        if (codecBufferPresentationTimeUs < 0) {
            time = convertBytesToMilliseconds(totalNumberOfBytesProcessedGetter.getTotalNumberOfBytes(),
                    conversionParametersProvider.getByteToMillisecondsConversionParameters());
        } else
            time = time / 1000;

        playingTimeObserver.update(time);
        conversionParametersProvider.updateReferenceTime(time);
    }

    @Override
    public void onEndOfStreamReached(TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter, int streamIndex) {
        playingTimeObserver.onEndOfAudioReached();
    }


    /**
     * Takes the bytes past the reference times 1000, divides by bytes per sample, sample rate and
     * channels, scales by tempo and adds the reference time. For example, 176400 bytes past the
     * reference at 2 bytes, 44100 Hz, 2 channels and tempo 1.0 give 1000 ms, or 2000 ms at tempo
     * 2.0.
     */
    private long convertBytesToMilliseconds(long totalBytesRead, ByteToMillisecondsConversionParameters conversionParameters) {
        long treatedSampleLengthInMilliseconds = (totalBytesRead - conversionParameters.referenceByte) * 1000;

        double time = (double) treatedSampleLengthInMilliseconds / conversionParameters.sampleLengthInBytes /
                conversionParameters.sampleFrequency / conversionParameters.numberOfChannels * conversionParameters.currentTempo;

        return conversionParameters.referenceTimeInMilliseconds + (long) time;
    }

}
