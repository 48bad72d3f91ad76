/*
 * Holds the settings used to build an AudioTrack; the constructor fills in defaults that callers
 * may overwrite field by field.
 */
package com.cymeza.customlibrary.mediacodec.android.model.audiotrackreader;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioAttributes {
    public int streamType; // AudioManager.STREAM_MUSIC as default
    public int sampleRate;
    public int channelConfig; // AudioFormat.CHANNEL_OUT_MONO as default
    public int audioFormat; // AudioFormat.ENCODING_PCM_16BIT as default
    public int bufferSize;
    public int mode;

    public AudioAttributes() {
        streamType = AudioManager.STREAM_MUSIC;
        sampleRate = 48000;
        channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // With the other defaults, 9600 bytes is 4800 16-bit mono samples, which is 100 ms at
        // 48000 Hz.
        bufferSize = 9600;
        mode = AudioTrack.MODE_STREAM;
    }
}
