/*
 * Receives playback time in milliseconds as decoding progresses, plus a notice when the audio
 * ends.
 */
package com.cymeza.customlibrary.audioplayer.model.playingmanager;

public interface PlayingTimeObserver {

    void update(long playingTimeInMilliseconds);

    void onEndOfAudioReached();

}
