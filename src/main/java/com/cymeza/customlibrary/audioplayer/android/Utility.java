/*
 * Maps the library's sample format and stream type enums to Android AudioFormat and AudioManager
 * constants, and gives the byte size of one sample. Each switch starts from a default (16-bit PCM,
 * 2 bytes, music stream) that is kept for any constant it does not list. Switching on a null
 * argument throws NullPointerException, so callers must pass a set value.
 */
package com.cymeza.customlibrary.audioplayer.android;

import android.media.AudioFormat;
import android.media.AudioManager;

import com.cymeza.customlibrary.audioplayer.builder.AudioSampleFormat;
import com.cymeza.customlibrary.audioplayer.builder.AudioStreamType;

public class Utility {

    static int getAndroidAudioSampleFormatFromAudioSampleFormat(AudioSampleFormat audioSampleFormat) {
        int androidSampleFormat = AudioFormat.ENCODING_PCM_16BIT;
        switch (audioSampleFormat) {
            case PCM_16BIT:
                androidSampleFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
            case PCM_8BIT:
                androidSampleFormat = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case PCM_FLOAT:
                androidSampleFormat = AudioFormat.ENCODING_PCM_FLOAT;
                break;
        }
        return androidSampleFormat;
    }

    /**
     * Bytes per single-channel sample; for example, PCM_FLOAT gives 4, so one stereo frame takes 8
     * bytes.
     */
    static int getSampleLengthInBytesFromAudioSampleFormat(AudioSampleFormat audioSampleFormat) {
        int sampleLengthInBytes = 2;
        switch (audioSampleFormat) {
            case PCM_16BIT:
                sampleLengthInBytes = 2;
                break;
            case PCM_8BIT:
                sampleLengthInBytes = 1;
                break;
            case PCM_FLOAT:
                sampleLengthInBytes = 4;
                break;
        }
        return sampleLengthInBytes;
    }

    static int getAndroidStreamTypeFromAudioStreamType(AudioStreamType audioStreamType) {
        int androidStreamType = AudioManager.STREAM_MUSIC;
        switch (audioStreamType) {
            case STREAM_VOICE_CALL:
                androidStreamType = AudioManager.STREAM_VOICE_CALL;
                break;
            case STREAM_MUSIC:
                androidStreamType = AudioManager.STREAM_MUSIC;
                break;
        }
        return androidStreamType;
    }
}
