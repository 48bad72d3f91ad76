package com.obdatec.audioplayer.builder;

/**
 * Indicates the purpose of the audio stream to the hardware.
 */
public enum AudioStreamType {
    /**
     * The audio stream for music playback.
     */
    STREAM_MUSIC,
    /**
     * The audio stream for telephony voice calls.
     */
    STREAM_VOICE_CALL
}
