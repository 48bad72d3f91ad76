/*
 * Holds mutable defaults for building an AudioTrack: music stream, 48 kHz mono 16-bit PCM,
 * streaming mode. The 9600-byte buffer is 100 ms at those defaults.
 */
package com.obdatec.mediacodec.android.model.audiotrackreader;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioAttributes {
    public int streamType = AudioManager.STREAM_MUSIC;
    public int sampleRate = 48000;
    public int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int bufferSize = 9600;
    public int mode = AudioTrack.MODE_STREAM;
}
