/*
 * Abstract contract for a player controller covering command readiness, play state, numeric status
 * and error codes, release, and a time updater posted through a Handler under a string key.
 */
package com.cymeza.customlibrary.audioplayer;

import android.os.Handler;

import com.cymeza.customlibrary.Updater;

public abstract class AudioPlayerController {
    /**
     * Status values reported by getPlayerStatus: -2 before initialization and 0 once initialized.
     */
    public static final int AP_STATUS_UNINITIALIZED              = -2;
    public static final int AP_STATUS_INITIALIZED                = 0;

    public abstract boolean canPerformCommand();
    public abstract boolean isPlaying();

    /**
     * Receives the error status as a plain Object, leaving its concrete type to implementers.
     */
    public interface ErrorHandler{
        void handErrorState(Object status);
    }

    public abstract void release();

    public abstract void setErrorStatusHandler(ErrorHandler handler);

    public abstract void setTimeUpdater(Updater updater, Handler uiHandler, String key);

    public abstract long getCurrentTimeInMilliseconds();

    public abstract int getError();

    public abstract int getPlayerStatus();
}
