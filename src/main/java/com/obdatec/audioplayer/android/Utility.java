/*
 * Holds the default player settings, maps the library's AudioStreamType to Android AudioManager
 * stream constants, and returns both kinds of builder preloaded with those defaults.
 */
package com.obdatec.audioplayer.android;

import android.media.AudioManager;

import com.obdatec.audioplayer.adapter.AudioPlayerBuilder;
import com.obdatec.audioplayer.builder.AudioStreamType;
import com.obdatec.mediacodec.AudioSampleFormat;

public class Utility {

    public static final int DEFAULT_SAMPLE_RATE = 48000;
    public static final int DEFAULT_NUMBER_OF_CHANNELS = 1;
    public static final int DEFAULT_BIT_RATE = 320000;
    public static final AudioSampleFormat DEFAULT_AUDIO_SAMPLE_FORMAT = AudioSampleFormat.PCM_16BIT;
    public static final AudioStreamType DEFAULT_AUDIO_STREAM_TYPE = AudioStreamType.STREAM_MUSIC;

    static int getAndroidStreamTypeFromAudioStreamType(AudioStreamType streamType) {
        // STREAM_VOICE_CALL maps to the voice-call stream, while STREAM_MUSIC and every other
        // value map to the music stream. A null argument makes the switch throw
        // NullPointerException.
        switch (streamType) {
            case STREAM_VOICE_CALL:
                return AudioManager.STREAM_VOICE_CALL;
            case STREAM_MUSIC:
                return AudioManager.STREAM_MUSIC;
            default:
                return AudioManager.STREAM_MUSIC;
        }
    }

    /**
     * Time stretching stays off and no samples-played listener is set. Each call returns a new
     * builder, so its adapter cache starts empty.
     */
    public static AudioPlayerBuilder getConfiguredAudioPlayerAdapterBuilder() {
        return new AndroidAudioPlayerAdapterBuilder()
                .setAudioSampleFormat(DEFAULT_AUDIO_SAMPLE_FORMAT)
                .setBitRate(DEFAULT_BIT_RATE)
                .setAudioStreamType(DEFAULT_AUDIO_STREAM_TYPE)
                .setNumberOfChannel(DEFAULT_NUMBER_OF_CHANNELS)
                .setSampleRate(DEFAULT_SAMPLE_RATE);
    }

    /**
     * Same defaults for the builder that makes a new AudioPlayer per call; the chaining works
     * because each setter returns the builder itself.
     */
    public static com.obdatec.audioplayer.builder.AudioPlayerBuilder getConfiguredAudioPlayerBuilder() {
        return new AndroidAudioPlayerBuilder()
                .setAudioSampleFormat(DEFAULT_AUDIO_SAMPLE_FORMAT)
                .setBitRate(DEFAULT_BIT_RATE)
                .setAudioStreamType(DEFAULT_AUDIO_STREAM_TYPE)
                .setNumberOfChannel(DEFAULT_NUMBER_OF_CHANNELS)
                .setSampleRate(DEFAULT_SAMPLE_RATE);
    }
}
