/*
 * Turns codec stream events into playback-time notifications for a PlayingTimeObserver. Each
 * update reads the processed byte total and asks the provider for fresh conversion parameters, so
 * a reference that moved in the meantime applies at once. End of stream is passed on as
 * onEndOfAudioReached.
 */
package com.cymeza.customlibrary.audioplayer.model.playingmanager;

import com.cymeza.customlibrary.audioplayer.model.ByteToMillisecondsConversionParameters;
import com.cymeza.customlibrary.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.cymeza.customlibrary.mediacodec.model.codec.StreamObserver;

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
    public void update(TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter, int readBytesNumber) {
        this.playingTimeObserver.update(convertBytesToMilliseconds(totalNumberOfBytesProcessedGetter.getTotalNumberOfBytes(), conversionParametersProvider.getByteToMillisecondsConversionParameters()));
    }

    @Override
    public void onEndOfStreamReached(TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter, int lastReadBytesNumber) {
        this.playingTimeObserver.onEndOfAudioReached();
    }

    private long convertBytesToMilliseconds(long totalBytesRead, ByteToMillisecondsConversionParameters parameters) {
        // Same formula as TimeTracker. With a 5000 ms reference, reference byte 1000000 and total
        // 1088200, at 2-byte samples, 44100 Hz and 2 channels, 88200*1000/2/44100/2 = 500, giving
        // 5500 ms.
        return parameters.referenceTimeInMilliseconds +
                (totalBytesRead - parameters.referenceByte) * 1000
                /parameters.sampleLengthInBytes /parameters.sampleFrequency / parameters.numberOfChannels;
    }
}
