package com.obdatec.mediaprocessing.model.encodermanager;

/**
 * Used for observing current running time of encoding
 */
public interface EncoderTimeObserver {
    public void update(long currentTimeInMillis);
    /**
     * RecordTimeStreamObserver calls this at the end of any track, whatever its type.
     */
    public void onEndOfAudioReached();
}
