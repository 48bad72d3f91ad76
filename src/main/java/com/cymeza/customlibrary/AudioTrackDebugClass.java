/*
 * Builds an AudioTrack from a six-int parameter array, using one of seven construction recipes
 * chosen by the static debugNumber. Recipe 0 passes the array straight to the stream-type
 * constructor. Recipes 1 to 6 first overwrite index 0 with a fixed stream type, then build
 * AudioAttributes, an AudioFormat and the track through the builder classes. They differ only in
 * stream type, usage and whether a content type is set. Because debugNumber is a shared static
 * read on every call, changing it switches the recipe for all later callers.
 */
package com.cymeza.customlibrary;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioTrackDebugClass {
    /**
     * Selects the recipe in getAudioTrack; only 0 to 6 match a case, and the value is read again
     * on each call.
     */
    public static int debugNumber = 0;


    /**
     * Any debugNumber outside 0 to 6 matches no case, so the method returns null without touching
     * the array. Every recipe reads indices 0 to 5, so the array needs at least six elements.
     * Recipes 1 to 6 also write their stream type back into index 0 of the caller's array.
     */
    public static AudioTrack getAudioTrack(int[] paramsProduct) {
        AudioTrack audioTrack = null;

        switch (debugNumber) {
            case 0: audioTrack = getAudioTrack0(paramsProduct); break;
            case 1: audioTrack = getAudioTrack1(paramsProduct); break;
            case 2: audioTrack = getAudioTrack2(paramsProduct); break;
            case 3: audioTrack = getAudioTrack3(paramsProduct); break;
            case 4: audioTrack = getAudioTrack4(paramsProduct); break;
            case 5: audioTrack = getAudioTrack5(paramsProduct); break;
            case 6: audioTrack = getAudioTrack6(paramsProduct); break;
        }

        return audioTrack;
    }

    /**
     * Reads the array in this order: stream type, sample rate, channel configuration, encoding,
     * buffer size in bytes, transfer mode. It hands them unchanged to the six-argument AudioTrack
     * constructor, and it is the only recipe that leaves index 0 as the caller set it.
     */
    private static AudioTrack getAudioTrack0(int[] paramsProduct) {
        AudioTrack audioTrack;
        int streamType = paramsProduct[0];
        int sampleRate = paramsProduct[1];
        int channelConfig = paramsProduct[2];
        int audioFormat = paramsProduct[3];
        int bufferSizeInBytes = paramsProduct[4];
        int mode = paramsProduct[5];
        audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, bufferSizeInBytes, mode);
        return audioTrack;
    }


    private static AudioTrack getAudioTrack1(int[] paramsProduct) {
        // Forces the voice-call stream before the reads below, so whatever the caller put at index
        // 0 is ignored, and it is replaced in their array too.
        paramsProduct[0] = AudioManager.STREAM_VOICE_CALL;

        AudioTrack audioTrack;
        int streamType = paramsProduct[0];
        int sampleRate = paramsProduct[1];
        int channelConfig = paramsProduct[2];
        int audioFormat = paramsProduct[3];
        int bufferSizeInBytes = paramsProduct[4];
        int mode = paramsProduct[5];

        // Voice-call stream with voice-communication usage and an explicitly unknown content type.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .build();

        // Index 2 becomes the channel mask and index 3 the encoding, so both must be constants
        // that the AudioFormat builder accepts.
        AudioFormat audioFormat1 = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig) //Setted con la channelConfig
                .setEncoding(audioFormat)
                .build();

        // Buffer size and transfer mode come straight from indices 4 and 5, and the built track is
        // returned without its state being checked here.
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat1)
                .setBufferSizeInBytes(bufferSizeInBytes)
                .setTransferMode(mode)
                .build();
        return audioTrack;
    }



    private static AudioTrack getAudioTrack2(int[] paramsProduct) {
        // Music stream; together with the unknown usage below, this is the only difference from
        // recipe 1.
        paramsProduct[0] = AudioManager.STREAM_MUSIC;
        AudioTrack audioTrack;
        int streamType = paramsProduct[0];
        int sampleRate = paramsProduct[1];
        int channelConfig = paramsProduct[2];
        int audioFormat = paramsProduct[3];
        int bufferSizeInBytes = paramsProduct[4];
        int mode = paramsProduct[5];

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .setUsage(AudioAttributes.USAGE_UNKNOWN)
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .build();

        AudioFormat audioFormat1 = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig) //Setted con la channelConfig
                .setEncoding(audioFormat)
                .build();

        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat1)
                .setBufferSizeInBytes(bufferSizeInBytes)
                .setTransferMode(mode)
                .build();
        return audioTrack;
    }


    /**
     * Same stream and usage as recipe 1, but no content type is set, so the attributes builder's
     * default applies.
     */
    private static AudioTrack getAudioTrack3(int[] paramsProduct) {
        paramsProduct[0] = AudioManager.STREAM_VOICE_CALL;
        AudioTrack audioTrack;
        int streamType = paramsProduct[0];
        int sampleRate = paramsProduct[1];
        int channelConfig = paramsProduct[2];
        int audioFormat = paramsProduct[3];
        int bufferSizeInBytes = paramsProduct[4];
        int mode = paramsProduct[5];

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)

                .build();

        AudioFormat audioFormat1 = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig) //Setted con la channelConfig
                .setEncoding(audioFormat)
                .build();

        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat1)
                .setBufferSizeInBytes(bufferSizeInBytes)
                .setTransferMode(mode)
                .build();
        return audioTrack;
    }


    private static AudioTrack getAudioTrack4(int[] paramsProduct) {
        // Same as recipe 2 except that no content type is set on the attributes.
        paramsProduct[0] = AudioManager.STREAM_MUSIC;
        AudioTrack audioTrack;
        int streamType = paramsProduct[0];
        int sampleRate = paramsProduct[1];
        int channelConfig = paramsProduct[2];
        int audioFormat = paramsProduct[3];
        int bufferSizeInBytes = paramsProduct[4];
        int mode = paramsProduct[5];

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .setUsage(AudioAttributes.USAGE_UNKNOWN)

                .build();

        AudioFormat audioFormat1 = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig) //Setted con la channelConfig
                .setEncoding(audioFormat)
                .build();

        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat1)
                .setBufferSizeInBytes(bufferSizeInBytes)
                .setTransferMode(mode)
                .build();
        return audioTrack;
    }

    private static AudioTrack getAudioTrack5(int[] paramsProduct) {
        // Music stream with media usage and an explicit unknown content type.
        paramsProduct[0] = AudioManager.STREAM_MUSIC;

        AudioTrack audioTrack;
        int streamType = paramsProduct[0];
        int sampleRate = paramsProduct[1];
        int channelConfig = paramsProduct[2];
        int audioFormat = paramsProduct[3];
        int bufferSizeInBytes = paramsProduct[4];
        int mode = paramsProduct[5];

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .build();

        AudioFormat audioFormat1 = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig) //Setted con la channelConfig
                .setEncoding(audioFormat)
                .build();

        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat1)
                .setBufferSizeInBytes(bufferSizeInBytes)
                .setTransferMode(mode)
                .build();
        return audioTrack;
    }

    private static AudioTrack getAudioTrack6(int[] paramsProduct) {
        // Differs from recipe 5 only by leaving the content type at the builder default.
        paramsProduct[0] = AudioManager.STREAM_MUSIC;
        AudioTrack audioTrack;
        int streamType = paramsProduct[0];
        int sampleRate = paramsProduct[1];
        int channelConfig = paramsProduct[2];
        int audioFormat = paramsProduct[3];
        int bufferSizeInBytes = paramsProduct[4];
        int mode = paramsProduct[5];

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .setUsage(AudioAttributes.USAGE_MEDIA)

                .build();

        AudioFormat audioFormat1 = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig) //Setted con la channelConfig
                .setEncoding(audioFormat)
                .build();

        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat1)
                .setBufferSizeInBytes(bufferSizeInBytes)
                .setTransferMode(mode)
                .build();
        return audioTrack;
    }


}
