/*
 * Receives the playback position in milliseconds and notice of end of audio.
 */
package com.obdatec.audioplayer.model.playingmanager;

public interface PlayingTimeObserver {
    void update(long tick);
    void onEndOfAudioReached();

}
