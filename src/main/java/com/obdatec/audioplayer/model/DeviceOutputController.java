/*
 * Tracks which of two streams, music or voice call, the audio output manager uses. It reads the
 * initial stream from the manager's attribute, rejecting any other value, and writes the matching
 * attribute whenever the stream is switched, keeping the cached enum in step.
 */
package com.obdatec.audioplayer.model;

import com.obdatec.mediacodec.model.audiooutput.AudioOutputManager;

public class DeviceOutputController {
    // Stream attribute values matching Android's AudioManager stream types
    private static final int STREAM_MUSIC = 3;
    private static final int STREAM_VOICE_CALL = 0;

    private AudioOutputManager audioOutputManager;
    private OutputStream currentOutputStream;

    public DeviceOutputController(AudioOutputManager audioOutputManager) {
        this.audioOutputManager = audioOutputManager;
        if (audioOutputManager.getStreamAttribute() == STREAM_MUSIC) {
            currentOutputStream = OutputStream.MUSIC;
        } else if (audioOutputManager.getStreamAttribute() == STREAM_VOICE_CALL) {
            currentOutputStream = OutputStream.VOICE_CALL;
        } else {
            // Any other attribute fails construction, so currentOutputStream is never null once an
            // instance exists.
            throw new IllegalArgumentException("This class doesn't manage this output stream");
        }
    }

    public void setAudioOutputStream(OutputStream outputStream) {
        // A null argument throws NullPointerException at the switch, since switching on a null
        // enum does.
        switch (outputStream) {
            case MUSIC:
                // The attribute is written before the cached stream, so getCurrentOutputStream
                // changes only after the manager has been given the new value.
                audioOutputManager.setStreamAttribute(STREAM_MUSIC);
                currentOutputStream = OutputStream.MUSIC;
                break;
            case VOICE_CALL:
                    audioOutputManager.setStreamAttribute(STREAM_VOICE_CALL);
                    currentOutputStream = OutputStream.VOICE_CALL;
        }
    }

    public OutputStream getCurrentOutputStream() {
        return currentOutputStream;
    }

    enum OutputStream {
        MUSIC,
        VOICE_CALL
    }
}
