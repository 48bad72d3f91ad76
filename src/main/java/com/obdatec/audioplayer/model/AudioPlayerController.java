/*
 * Playback commands in which each call reports success as a boolean. Seeking and stopping may also
 * throw codec or end-of-file exceptions.
 */
package com.obdatec.audioplayer.model;

import com.obdatec.mediacodec.model.exception.CodecException;

public interface AudioPlayerController {
    boolean setTime(long timeInMilliseconds) throws CodecException, EndOfFileReachedException;
    boolean isReleased();
    boolean pause();
    boolean play();
    boolean stop() throws CodecException, EndOfFileReachedException;
    boolean release();
}
