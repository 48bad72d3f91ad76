/*
 * Creates, starts and replaces the AudioTrack that decoded audio is written to. A static factory
 * takes encoding, channel mask and sample rate from a media format wrapper; the constructor builds
 * the track, falling back to the legacy constructor when the builder throws
 * UnsupportedOperationException, and starts it only if it initialized. The same settings object is
 * reused when the stream type changes or a dead track is rebuilt after a write error, so those
 * rebuilds keep the format.
 */
package com.cymeza.customlibrary.mediacodec.android.model.audiotrackreader;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.obdatec.mediacodec.android.utility.MediaFormatAudioWrapper;
import com.cymeza.customlibrary.mediacodec.model.audiooutput.AudioOutputManager;

public class AudioTrackManager implements AudioTrackProvider, AudioOutputManager {

    private AudioTrack player;
    private AudioAttributes audioAttributes;


    /**
     * The encoding is taken from the format only on API 24 and above; below that the 16-bit
     * default stays, as do the default buffer size, stream type and mode.
     */
    public static AudioTrackManager getAudioTrackManagerFromAudioMediaFormat(MediaFormatAudioWrapper mediaFormatAudioWrapper) {
        AudioAttributes audioAttributes = new AudioAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            audioAttributes.audioFormat = getPcmEncodingCodeFromMediaFormatAudioWrapper(mediaFormatAudioWrapper);
        }
        audioAttributes.channelConfig = getChannelConfigCodeFromMediaFormatAudioWrapper(mediaFormatAudioWrapper);
        audioAttributes.sampleRate = mediaFormatAudioWrapper.getSampleRate();

        return new AudioTrackManager(audioAttributes);
    }

    private static int getPcmEncodingCodeFromMediaFormatAudioWrapper(MediaFormatAudioWrapper mediaFormatAudioWrapper) {
        // 8-bit is tested before float, so a wrapper reporting both yields 8-bit.
        if (mediaFormatAudioWrapper.isPcm8Bit())
            return AudioFormat.ENCODING_PCM_8BIT;
        if(mediaFormatAudioWrapper.isPcmFloat())
            return AudioFormat.ENCODING_PCM_FLOAT;
        // Bit 16 is the default
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    private static int getChannelConfigCodeFromMediaFormatAudioWrapper(MediaFormatAudioWrapper mediaFormatAudioWrapper) {
        // 0 or 1 channels map to mono. Counts 3 to 6 and 8 map to the matching multichannel
        // mask; any other count is played as stereo.
        switch (mediaFormatAudioWrapper.getChannelCount()) {
            case 0:
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 3:
                // Three channels are front left, front right and front center.
                return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 4:
                return AudioFormat.CHANNEL_OUT_QUAD;
            case 5:
                return AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            default:
                return AudioFormat.CHANNEL_OUT_STEREO;
        }
    }

    public AudioTrackManager(AudioAttributes audioAttributes) {
        // A track that failed to initialize is kept but not started, so later writes to it return
        // error codes.
        this.audioAttributes = audioAttributes;
        player = getAudioTrack(audioAttributes);
        if(player.getState() != AudioTrack.STATE_UNINITIALIZED)
            player.play();
    }

    private AudioTrack getAudioTrack(AudioAttributes audioAttributes) {
        // Only UnsupportedOperationException triggers the fallback; any other exception from the
        // builder reaches the caller.
        AudioTrack audioTrack = null;
        try {
            audioTrack = getAudioTrackWithBuilder(audioAttributes);
        } catch (UnsupportedOperationException e) {
            audioTrack = getAudioTrackWithConstructor(audioAttributes);
        }
        return audioTrack;
    }

    private AudioTrack getAudioTrackWithBuilder(AudioAttributes audioAttributes) throws UnsupportedOperationException {
        AudioTrack audioTrack = null;
        // Only the voice call stream maps to voice communication usage; every other stream type is
        // treated as media.
        int usage = audioAttributes.streamType == AudioManager.STREAM_VOICE_CALL ? android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION : android.media.AudioAttributes.USAGE_MEDIA;

        android.media.AudioAttributes audioAttributesBuilder = new android.media.AudioAttributes.Builder()
                .setLegacyStreamType(audioAttributes.streamType)
                .setUsage(usage)
                .build();

        AudioFormat audioFormatObject = new AudioFormat.Builder()
                .setSampleRate(audioAttributes.sampleRate)
                .setChannelMask(audioAttributes.channelConfig)
                .setEncoding(audioAttributes.audioFormat)
                .build();

        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(audioAttributesBuilder)
                .setAudioFormat(audioFormatObject)
                .setBufferSizeInBytes(audioAttributes.bufferSize)
                .setTransferMode(audioAttributes.mode)
                .build();

        return audioTrack;
    }

    private AudioTrack getAudioTrackWithConstructor(AudioAttributes audioAttributes) {
        AudioTrack audioTrackConstructor = new AudioTrack(audioAttributes.streamType,
                audioAttributes.sampleRate,
                audioAttributes.channelConfig,
                audioAttributes.audioFormat,
                audioAttributes.bufferSize,
                audioAttributes.mode);
        return audioTrackConstructor;
    }

    @Override
    public void setStreamAttribute(int streamType) {
        release();

        this.audioAttributes.streamType = streamType;
        player = getAudioTrack(audioAttributes);
        if(player.getState() != AudioTrack.STATE_UNINITIALIZED)
            player.play();
    }

    @Override
    public void release() {
        if (player != null) {
            if (player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                player.pause();
                player.stop();
            }
            player.release();
            player = null;
        }
    }


    @Override
    public AudioTrack getAudioTrack() {
        return player;
    }

    @Override
    public int getPcmAudioEncoding() {
        return audioAttributes.audioFormat;
    }

    @Override
    public void manageAudioTrackErrorError(int error) {
        if (error == AudioTrack.ERROR_DEAD_OBJECT && player.getState() == AudioTrack.STATE_INITIALIZED) {
            resetPlayer();
        }
    }

    /**
     * Unlike release, this stops any initialized track whatever its play state, then builds and
     * starts a new one with the current settings.
     */
    private void resetPlayer() {
        if (player != null) {
            if (player.getState() == AudioTrack.STATE_INITIALIZED) {
                player.pause();
                player.stop();
            }
            player.release();
            player = null;
        }
        player = getAudioTrack(audioAttributes);
        if(player.getState() != AudioTrack.STATE_UNINITIALIZED)
            player.play();
    }

}
