/*
 * Routes audio to either the music or the voice call stream by passing a stream attribute to the
 * audio output manager. It remembers which stream it chose, so AudioPlayer can skip a switch when
 * the requested stream is already active.
 */
package com.cymeza.customlibrary.audioplayer.model;

import com.cymeza.customlibrary.mediacodec.model.audiooutput.AudioOutputManager;

public class DeviceOutputController {

    enum OutputStream {
        MUSIC, VOICE_CALL
    }

    private AudioOutputManager audioOutputManager;
    /**
     * Stays null until the first setAudioOutputStream call, so before then neither stream counts
     * as set.
     */
    private OutputStream currentOutputStream;

    public DeviceOutputController(AudioOutputManager audioOutputManager) {
        this.audioOutputManager = audioOutputManager;
    }

    /**
     * The recorded stream changes only after the attribute call returns, and a null argument makes
     * the enum switch throw NullPointerException.
     */
    public void setAudioOutputStream(OutputStream outputStream) {
        // Stream attribute values: 0 is voice call, 3 is music
        switch (outputStream) {
            case VOICE_CALL:
                this.audioOutputManager.setStreamAttribute(0);
                currentOutputStream = OutputStream.VOICE_CALL;
                break;
            case MUSIC:
                this.audioOutputManager.setStreamAttribute(3);
                currentOutputStream = OutputStream.MUSIC;
                break;
        }
    }

    public OutputStream getCurrentOutputStream() {
        return currentOutputStream;
    }
}
