package com.obdatec.audioplayer.adapter;

/**
 * Event listener per i casi in cui il file è terminato
 */
public interface OnEndOfStreamReachedListener {
    /**
     * Called when the file has been played to its end.
     */
    void onEndOfStreamReached();
}
