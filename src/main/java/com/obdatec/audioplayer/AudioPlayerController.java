package com.obdatec.audioplayer;

import android.os.Handler;

import com.obdatec.utility.Updater;

/**
 * Classe astratta di controllo del player utilizzata per nascondere l'implementazione del player stesso
 */
public abstract class AudioPlayerController {
    /**
     * Values returned by getPlayerStatus: INITIALIZED once a player object exists, UNINITIALIZED
     * while none has been created yet.
     */
    public static final int AP_STATUS_INITIALIZED = 0;
    public static final int AP_STATUS_UNINITIALIZED = -2;

    /**
     * Callback for a player that has entered an error state; sender is the controller that
     * reported it.
     */
    public interface ErrorHandler {
        void handErrorState(Object sender);
    }

    /**
     * Whether the underlying player can accept a command now.
     */
    public abstract boolean canPerformCommand();

    /**
     * Permette di rilasciare le risorse
     */
    public abstract void release();

    /**
     * Restituisce il tempo in millisecondi corrente
     */
    public abstract long getCurrentTimeInMilliseconds();

    /**
     * Indica se il player è in riproduzione
     */
    public abstract boolean isPlaying();

    /**
     * Permette di impostare l'handler che rileva lo stato di errore
     *
     * @param errorHandler Handler che rileva lo stato di errore
     */
    public abstract void setErrorStatusHandler(ErrorHandler errorHandler);

    /**
     * Returns one of the AP_STATUS_* constants.
     */
    public abstract int getPlayerStatus();

    public abstract int getError();

    /**
     * Attaches the updater that receives the current playback time; observableId tags each update.
     */
    public abstract void setTimeUpdater(Updater updater, Handler handler, String observableId);

}
