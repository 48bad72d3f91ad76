/*
 * Switches playback between the voice-call and music output streams, reporting success as a
 * boolean, and tells whether music is the current stream.
 */
package com.obdatec.audioplayer.model;

import com.obdatec.mediacodec.model.exception.CodecException;

public interface AudioStreamOutputController {
    boolean setVoiceCallAudioOutput() throws CodecException, EndOfFileReachedException;
    boolean setMusicAudioOutput() throws CodecException, EndOfFileReachedException;
    boolean isMusicOutputStreamSet();
}
