/*
 * Forwards stream-attribute changes and release to an injected AudioOutputManager; both methods
 * are package-private, so only this package can call them.
 */
package com.obdatec.mediacodec.controller;

import com.obdatec.mediacodec.model.audiooutput.AudioOutputManager;

public class AudioStreamController {
    private AudioOutputManager audioOutputManager;

    public AudioStreamController(AudioOutputManager audioOutputManager) {

        this.audioOutputManager = audioOutputManager;
    }

    void setStreamAttribute(int streamAttribute) {
        audioOutputManager.setStreamAttribute(streamAttribute);
    }

    void releaseAudioResources() {

        audioOutputManager.release();
    }
}
