/*
 * Bridges playing-time notifications to an Updater and end-of-audio notifications to an
 * OnEndOfStreamReachedListener. Each callback is dropped silently while its target is null, so
 * either target may be set, replaced or left out at any time.
 */
package com.obdatec.audioplayer.adapter;

import com.obdatec.audioplayer.model.playingmanager.PlayingTimeObserver;
import com.obdatec.utility.Updater;

public class WithUpdaterPlayingTimeObserver implements PlayingTimeObserver {

    private Updater updater;
    private OnEndOfStreamReachedListener onEndOfStreamReachedListener;

    public void setUpdater(Updater updater){
        this.updater = updater;
    }

    public void setOnEndOfStreamReachedListener(OnEndOfStreamReachedListener onEndOfStreamReachedListener) {
        this.onEndOfStreamReachedListener = onEndOfStreamReachedListener;
    }

    public WithUpdaterPlayingTimeObserver(Updater updater) {
        this.updater = updater;
    }

    @Override
    public void update(long timeInMilliSeconds) {
        if (updater != null) {
            // Updater.doUpdate takes the time boxed, so a position of 1500 ms arrives as the Long
            // 1500.
            updater.doUpdate(new Long(timeInMilliSeconds));
        }
    }

    @Override
    public void onEndOfAudioReached(){
        if (onEndOfStreamReachedListener != null){
            onEndOfStreamReachedListener.onEndOfStreamReached();
        }
    }
}
