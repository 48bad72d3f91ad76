/*
 * Typed setters and getters over an Android MediaFormat for audio keys. The getters read values
 * through MediaFormatWrapper.getIntegerValueFromMediaFormat.
 */
package com.obdatec.mediacodec.android.utility;

import android.media.AudioFormat;
import android.media.MediaFormat;

public class MediaFormatAudioWrapper extends MediaFormatWrapper {
    public static final String MIME_TYPE_AAC = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Builds a new format with createAudioFormat. The second constructor instead wraps an existing
     * MediaFormat.
     */
    public MediaFormatAudioWrapper(String mimeType, int sampleRate, int channelCount) {
        mMediaFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
    }
    public MediaFormatAudioWrapper(MediaFormat mediaFormat) {
        super(mediaFormat);
    }

    public void setSampleRate(int sampleRate) {
        mMediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
    }

    public int getSampleRate() {
        return MediaFormatWrapper.getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_SAMPLE_RATE);
    }

    public void setChannelCount(int channelCount) {
        mMediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
    }

    public int getChannelCount() {
        return MediaFormatWrapper.getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_CHANNEL_COUNT);
    }

    /**
     * Each PCM check reads KEY_PCM_ENCODING and compares it with one AudioFormat constant.
     */
    public boolean isPcmFloat() {
        return MediaFormatWrapper.getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_PCM_ENCODING) ==
                AudioFormat.ENCODING_PCM_FLOAT;
    }

    public boolean isPcm8Bit() {
        return MediaFormatWrapper.getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_PCM_ENCODING) ==
                AudioFormat.ENCODING_PCM_8BIT;
    }

    /**
     * Integer.MIN_VALUE also counts as 16-bit. The float and 8-bit checks have no such case, so
     * for that value only this method returns true.
     */
    public boolean isPcm16Bit() {
        int pcmEncoding = MediaFormatWrapper.getIntegerValueFromMediaFormat(mMediaFormat, MediaFormat.KEY_PCM_ENCODING);
        return  pcmEncoding == AudioFormat.ENCODING_PCM_16BIT ||
                pcmEncoding == Integer.MIN_VALUE;
    }

    /**
     * The stored value is what the three PCM checks compare against.
     */
    public void setPcmEncoding(int encoding) {
        mMediaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, encoding);
    }
}
