/*
 * The output stream choices a builder accepts: music playback or a voice call.
 */
package com.cymeza.customlibrary.audioplayer.builder;

public enum AudioStreamType {
    STREAM_MUSIC, STREAM_VOICE_CALL
}
