/*
 * Creates and owns one streaming AudioTrack built from an AudioAttributes set, starts it as soon
 * as it initializes, and rebuilds it when the stream type changes or a write reports a dead track.
 * The static factory turns a decoded audio format into attributes. getAudioTrack and
 * getPcmAudioEncoding serve the buffer reader, which reports write errors back through
 * manageAudioTrackErrorError. After release, the track stays null until setStreamAttribute builds
 * a new one.
 */
package com.obdatec.mediacodec.android.model.audiotrackreader;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obdatec.mediacodec.android.utility.MediaFormatAudioWrapper;
import com.obdatec.mediacodec.model.audiooutput.AudioOutputManager;

public class AudioTrackManager implements AudioTrackProvider, AudioOutputManager {
    /**
     * Sample rate and channel mask come from the format. The encoding is taken from it only on API
     * 24 and above; otherwise the 16-bit default stays. Stream type, buffer size and mode keep
     * their defaults.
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

    @RequiresApi(Build.VERSION_CODES.N)
    private static int getPcmEncodingCodeFromMediaFormatAudioWrapper(MediaFormatAudioWrapper mediaFormatAudioWrapper) {
        // 8-bit is checked before float, and any other encoding becomes 16-bit.
        return mediaFormatAudioWrapper.isPcm8Bit() ? AudioFormat.ENCODING_PCM_8BIT : mediaFormatAudioWrapper.isPcmFloat() ? AudioFormat.ENCODING_PCM_FLOAT : AudioFormat.ENCODING_PCM_16BIT;
    }

    private static int getChannelConfigCodeFromMediaFormatAudioWrapper(MediaFormatAudioWrapper mediaFormatAudioWrapper) {
        // A channel count of 0 or 1 gives mono. Counts from 3 to 6 and 8 map to the matching
        // multichannel mask; any other count is played as stereo. Seven channels are left out
        // because the default buffer size is not a whole number of their frames.
        switch (mediaFormatAudioWrapper.getChannelCount()) {
            case 0:
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 3:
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

    private AudioTrack player;
    private AudioAttributes audioAttributes;

    public AudioTrackManager(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
        player = getAudioTrack(this.audioAttributes);
        // A track that failed to initialize is kept but not started; callers can see its state
        // through getAudioTrack.
        if(player.getState() != AudioTrack.STATE_UNINITIALIZED) {
            player.play();
        }
    }

    private AudioTrack getAudioTrack(AudioAttributes audioAttributes) {
        AudioTrack audioTrack;
        // From API 23 the builder is tried first, and the constructor is the fallback when the
        // builder rejects the settings with UnsupportedOperationException. Older versions use only
        // the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                audioTrack = getAudioTrackWithBuilder(audioAttributes);
            } catch(UnsupportedOperationException e) {
                audioTrack = getAudioTrackWithConstructor(audioAttributes);
            }
        } else {
            audioTrack = getAudioTrackWithConstructor(audioAttributes);
        }
        return audioTrack;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private AudioTrack getAudioTrackWithBuilder(AudioAttributes audioAttributes) throws UnsupportedOperationException {
        // The voice-call stream maps to voice-communication usage; every other stream type is
        // treated as media.
        int usage = audioAttributes.streamType == AudioManager.STREAM_VOICE_CALL ? android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION : android.media.AudioAttributes.USAGE_MEDIA;
        android.media.AudioAttributes newAudioAttributes = new android.media.AudioAttributes.Builder()
                .setLegacyStreamType(audioAttributes.streamType)
                .setUsage(usage)
                .build();
        AudioFormat newAudioFormat = new AudioFormat.Builder()
                .setSampleRate(audioAttributes.sampleRate)
                .setChannelMask(audioAttributes.channelConfig)
                .setEncoding(audioAttributes.audioFormat)
                .build();
        return new AudioTrack.Builder()
                .setAudioAttributes(newAudioAttributes)
                .setAudioFormat(newAudioFormat)
                .setBufferSizeInBytes(audioAttributes.bufferSize)
                .setTransferMode(audioAttributes.mode)
                .build();
    }

    private AudioTrack getAudioTrackWithConstructor(AudioAttributes audioAttributes) {
        return new AudioTrack(
                audioAttributes.streamType,
                audioAttributes.sampleRate,
                audioAttributes.channelConfig,
                audioAttributes.audioFormat,
                audioAttributes.bufferSize,
                audioAttributes.mode
        );
    }

    @Override
    public void setStreamAttribute(int attribute) {
        // The current track is released before the new one is built, so at most one track is held.
        // The stream type is stored in the shared attributes and reused by later rebuilds.
        release();
        audioAttributes.streamType = attribute;
        player = getAudioTrack(audioAttributes);
        if(player.getState() != AudioTrack.STATE_UNINITIALIZED) {
            player.play();
        }
    }

    @Override
    public int getStreamAttribute() {
        return audioAttributes.streamType;
    }

    @Override
    public void release() {
        if(player != null) {
            // pause and stop are called only while the track is playing. release runs in any
            // state, and the field is cleared so a second call does nothing.
            if(player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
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
    public void manageAudioTrackErrorError(int errorCode) {
        // Only a dead-object error on an initialized track triggers a rebuild; other error codes
        // are ignored.
        if(errorCode == AudioTrack.ERROR_DEAD_OBJECT) {
            if(player.getState() == AudioTrack.STATE_INITIALIZED) {
                resetPlayer();
            }
        }
    }

    private void resetPlayer() {
        if(player != null) {
            // Unlike release, this calls pause and stop whenever the track is initialized, whether
            // or not it is playing.
            if(player.getState() == AudioTrack.STATE_INITIALIZED) {
                player.pause();
                player.stop();
            }
            player.release();
            player = null;
        }
        // The rebuilt track is started as in the constructor and setStreamAttribute.
        player =  getAudioTrack(audioAttributes);
        if(player.getState() != AudioTrack.STATE_UNINITIALIZED) {
            player.play();
        }
    }
}
