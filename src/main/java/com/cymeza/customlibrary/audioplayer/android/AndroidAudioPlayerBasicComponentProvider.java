/*
 * Builds the Android decoding pipeline for one audio source: a media extractor, a decoder wrapped
 * as an AndroidMediaCodec, an AudioTrack-based output, and a buffer reader that writes decoded
 * data to that output. All the work happens in the constructor, in a fixed order: open the
 * extractor, settle the mime type, create the decoder, find the first readable track, configure
 * the decoder from it and select it, refresh sample rate, channel count and bit rate from the
 * track format, then build the output from the refreshed values. The getters only hand out these
 * ready-made objects and values. When the mime type is missing, the decoder is unsupported or no
 * track is found, the extractor (and, once created, the decoder) is released before the exception
 * is thrown.
 */
package com.cymeza.customlibrary.audioplayer.android;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.audioplayer.NotSupportedFileException;
import com.cymeza.customlibrary.audioplayer.builder.AudioPlayerBasicComponentProvider;
import com.cymeza.customlibrary.audioplayer.builder.AudioSampleFormat;
import com.cymeza.customlibrary.audioplayer.builder.AudioStreamType;
import com.obdatec.mediacodec.android.utility.MediaFormatAudioWrapper;
import com.cymeza.customlibrary.media.MediaUtility;
import com.cymeza.customlibrary.mediacodec.android.model.AndroidFromMediaExtractorMediaCodecConfigurator;
import com.cymeza.customlibrary.mediacodec.android.model.audiotrackreader.AudioAttributes;
import com.cymeza.customlibrary.mediacodec.android.model.audiotrackreader.AudioTrackBufferReader;
import com.cymeza.customlibrary.mediacodec.android.model.audiotrackreader.AudioTrackManager;
import com.cymeza.customlibrary.mediacodec.android.model.codec.AndroidMediaCodec;
import com.cymeza.customlibrary.mediacodec.android.model.codec.LollipopPlusAndroidMediaCodec;
import com.cymeza.customlibrary.mediacodec.android.model.codec.MediaCodecConfiguringData;
import com.cymeza.customlibrary.mediacodec.android.model.mediaextractor.AndroidMediaExtractor;
import com.cymeza.customlibrary.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.cymeza.customlibrary.mediacodec.model.audiooutput.AudioOutputManager;
import com.cymeza.customlibrary.mediacodec.model.codec.BufferReader;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;
import com.cymeza.customlibrary.mediacodec.model.mediaextractor.MediaExtractor;

import java.io.IOException;

public class AndroidAudioPlayerBasicComponentProvider implements AudioPlayerBasicComponentProvider {

    /**
     * Sample rate, bit rate and channel count start as the caller's values, which may be 0, and
     * are overwritten by nonzero values from the selected track's format; the getters return the
     * refreshed values.
     */
    private int sampleRate;
    private AudioSampleFormat audioSampleFormat;
    private AudioStreamType audioStreamType;
    private int bitRate;
    private int numberOfChannels;

    /**
     * The extractor can be swapped for an Ogg one during construction, so it must be read through
     * this field rather than from a value captured earlier.
     */
    private MediaExtractor mediaExtractor;
    private AndroidMediaCodec mediaCodec;
    private AudioTrackManager audioOutputManager;
    private AudioTrackBufferReader bufferReader;
    /**
     * The raw Android codec behind mediaCodec, kept so the constructor can release it when no
     * track is found.
     */
    private MediaCodec androidLibraryMediaCodec;


    public AndroidAudioPlayerBasicComponentProvider(SourceFromFile sourceFromFile,
                                                    int sampleRate, int numberOfChannels, int bitrate,
                                                    AudioSampleFormat audioSampleFormat,
                                                    AudioStreamType audioStreamType)
                                throws IOException, CodecException, NotSupportedFileException, IllegalArgumentException {
        // The source's declared mime type is only a fallback; a non-empty mime type reported by
        // the extractor replaces it.
        String mimeType = sourceFromFile.mimeType;

        this.sampleRate = sampleRate;
        this.audioSampleFormat = audioSampleFormat;
        this.audioStreamType = audioStreamType;
        this.bitRate = bitrate;
        this.numberOfChannels = numberOfChannels;

        mediaExtractor = MediaUtility.getAndroidMediaExtractor(sourceFromFile);

        String mimeTypeFromMediaExtractor = MediaUtility.getMimeTypeFromMediaExtractor(mediaExtractor);

        if(mimeTypeFromMediaExtractor != null && !"".equals(mimeTypeFromMediaExtractor)) {
            mimeType = mimeTypeFromMediaExtractor;
        }

        if(mimeType != null && !"".equals(mimeType)) {
            // For Opus on API 28 or lower, the first extractor is released before the Ogg
            // extractor is opened on the same source; every later step uses the replacement.
            if(MediaFormat.MIMETYPE_AUDIO_OPUS.equals(mimeType) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                //Up to API 28 Opus files are read with the media3 Ogg extractor
                mediaExtractor.release();
                mediaExtractor = MediaUtility.getOggMedia3MediaExtractor(sourceFromFile);
            }
            try {
                // The decoder is created from the constructor's arguments, before any track values
                // are read, so the format it is built with carries the caller's hints, not the
                // file's.
                mediaCodec = getAndroidMediaCodec(mimeType, this.sampleRate, this.numberOfChannels, this.bitRate);
            }
            catch (NotSupportedFileException e) {
                // The extractor is already open at this point, so it is released before the
                // exception is passed on.
                mediaExtractor.release();
                throw e;
            }
        }
        else {
            mediaExtractor.release();
            throw new CodecException("Mime type not available.");
        }


        // Only an AndroidMediaExtractor is scanned for a readable track; any other extractor is
        // assumed to have its audio at track 0.
        int firstTrackIndex = 0;
        if(mediaExtractor instanceof AndroidMediaExtractor) {
            firstTrackIndex = getFirstTrackIndex(((AndroidMediaExtractor) mediaExtractor).getAndroidLibraryMediaExtractor());;
        }

        //Configuring decoder
        if(firstTrackIndex >= 0) {
            // The decoder is configured from the extractor's view of the track, and only then is
            // the track selected, so that later reads and the parameter refresh use it.
            configureMediaCodecFromMediaExtractorForTrack(firstTrackIndex, mediaExtractor, this.mediaCodec);
            //Updating parameters like bitrate, number of channels and sample rate
            updateParametersFromMediaExtractor(mediaExtractor);
        }
        else {
            // The decoder was already created above, so it is released together with the
            // extractor.
            androidLibraryMediaCodec.release();
            mediaExtractor.release();
            throw new CodecException("No track found in this media file");
        }

        //Create the audio output
        audioOutputManager = new AudioTrackManager(getAudioAttributes(this.sampleRate, this.numberOfChannels));
        //The buffer reader writes the decoded data to the audio output
        this.bufferReader = new AudioTrackBufferReader(audioOutputManager);
    }

    /**
     * Returns the first track index whose getTrackFormat call does not throw
     * IllegalArgumentException, or -1 when there are no tracks or none can be read. For example,
     * with three tracks where track 0 throws and track 1 does not, it returns 1.
     */
    private int getFirstTrackIndex(android.media.MediaExtractor androidLibraryMediaExtractor) {
        int trackIndex = 0;
        int numberOfTracks = androidLibraryMediaExtractor.getTrackCount();
        boolean trackFormatAvailable = false;

        while (!trackFormatAvailable && trackIndex < numberOfTracks) {
            try {
                androidLibraryMediaExtractor.getTrackFormat(trackIndex);
                trackFormatAvailable = true;
            }
            catch (IllegalArgumentException e) {
                trackIndex++;
            }
        }

        if(!trackFormatAvailable) {
            trackIndex = -1;
        }

        return trackIndex;
    }

    /**
     * Each value is replaced only when the track format gives a nonzero value. For example,
     * requested 44100 Hz with a track reporting 48000 gives 48000, while a track with no channel
     * count keeps the requested count. A negative sample track index leaves all three unchanged.
     */
    private void updateParametersFromMediaExtractor(MediaExtractor mediaExtractor) {
        if(mediaExtractor instanceof AndroidMediaExtractor) {
            int selectedTrack = mediaExtractor.getSampleTrackIndex();
            if(selectedTrack >= 0) {
                android.media.MediaExtractor mediaExtractorLib = ((AndroidMediaExtractor) mediaExtractor).getAndroidLibraryMediaExtractor();
                MediaFormat mediaFormat = mediaExtractorLib.getTrackFormat(selectedTrack);
                int newBitRate = getDataFromMediaFormat(mediaFormat, MediaFormat.KEY_BIT_RATE);
                if (newBitRate != 0) {
                    bitRate = newBitRate;
                }
                int newSampleRate = getDataFromMediaFormat(mediaFormat, MediaFormat.KEY_SAMPLE_RATE);
                if (newSampleRate != 0) {
                    sampleRate = newSampleRate;
                }
                int newChannels = getDataFromMediaFormat(mediaFormat, MediaFormat.KEY_CHANNEL_COUNT);
                if (newChannels != 0) {
                    numberOfChannels = newChannels;
                }
            }
        }
    }

    /**
     * A key missing from the format makes getInteger throw NullPointerException; it is turned into
     * 0, which the caller reads as "keep the current value".
     */
    private int getDataFromMediaFormat(MediaFormat mediaFormat, String key) {
        int result = 0;

        try {
            result = mediaFormat.getInteger(key);
        }
        catch (NullPointerException e) {
            result = 0;
        }

        return result;
    }

    /**
     * Creates the raw codec from a format built from the given mime type, rate, channels and bit
     * rate. An IllegalArgumentException from the lookup is reported as NotSupportedFileException.
     * The same format goes into the configuring data of the wrapper.
     */
    private AndroidMediaCodec getAndroidMediaCodec(String mime, int sampleRate, int numberOfChannels, int bitRate) throws IOException, NotSupportedFileException {

        MediaCodec mediaCodecLib;

        MediaFormatAudioWrapper mediaFormatWrapper = new MediaFormatAudioWrapper(mime, sampleRate, numberOfChannels);
        mediaFormatWrapper.setBitRate(bitRate);

        try {
            mediaCodecLib = MediaUtility.getAudioCodec(mediaFormatWrapper, false);
        }


        catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new NotSupportedFileException();
        }

        com.cymeza.customlibrary.mediacodec.android.model.codec.MediaCodecConfiguringData configuringData = getConfiguringDataForDecoder(mediaFormatWrapper.getMediaFormat());
        AndroidMediaCodec mediaCodec = new LollipopPlusAndroidMediaCodec(mediaCodecLib, configuringData);
        // Kept so the constructor can release the raw codec if no track is found later.
        androidLibraryMediaCodec = mediaCodecLib;

        return mediaCodec;
    }

    /**
     * No crypto, descrambler or surface, and flags 0 rather than the encode flag, so the codec is
     * set up as a plain decoder writing to buffers.
     */
    private MediaCodecConfiguringData getConfiguringDataForDecoder(MediaFormat mediaFormat) {
        MediaCodecConfiguringData configuringData = new MediaCodecConfiguringData();

        configuringData.descrambler = null;
        configuringData.crypto = null;
        configuringData.format = mediaFormat; //All information necessary to decode the audio
        configuringData.surface = null;
        configuringData.flags = 0;

        return configuringData;
    }

    /**
     * The extractor applies the track's format to the codec through the configurator, then selects
     * that track for reading.
     */
    private void configureMediaCodecFromMediaExtractorForTrack(int trackIndex, MediaExtractor mediaExtractor, com.cymeza.customlibrary.mediacodec.model.codec.MediaCodec mediaCodec) throws CodecException {
        mediaExtractor.configureMediaCodecForTrack(trackIndex, new AndroidFromMediaExtractorMediaCodecConfigurator(mediaCodec));
        mediaExtractor.selectTrack(trackIndex);
    }

    /**
     * The channel mask is set only for 1 (mono) or 2 (stereo) channels; any other count leaves
     * channelConfig as AudioAttributes initialises it. Sample format and stream type are mapped
     * through Utility.
     */
    private AudioAttributes getAudioAttributes(int sampleRate, int numberOfChannels) {
        AudioAttributes audioAttributes = new AudioAttributes();
        audioAttributes.sampleRate = sampleRate;
        audioAttributes.audioFormat = Utility.getAndroidAudioSampleFormatFromAudioSampleFormat(audioSampleFormat);
        audioAttributes.streamType = Utility.getAndroidStreamTypeFromAudioStreamType(audioStreamType);
        if(numberOfChannels == 1) {
            audioAttributes.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        }
        else if (numberOfChannels == 2) {
            audioAttributes.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        return audioAttributes;
    }

    @Override
    public MediaExtractor getMediaExtractor() {
        return mediaExtractor;
    }

    @Override
    public com.cymeza.customlibrary.mediacodec.model.codec.MediaCodec getMediaCodec() {
        return mediaCodec;
    }

    @Override
    public BufferReader getAudioBufferReader() {
        return bufferReader;
    }

    @Override
    public AudioOutputManager getAudioOutputManager() {
        return audioOutputManager;
    }

    @Override
    public TotalNumberOfBytesProcessedGetter getTotalNumberOfBytesProcessedGetter() {
        return bufferReader; //The buffer reader is also the TotalNumberOfBytesProcessedGetter
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getSampleLengthInBytes() {
        // Derived from the sample format rather than from the track, for example 2 bytes for
        // PCM_16BIT.
        return Utility.getSampleLengthInBytesFromAudioSampleFormat(audioSampleFormat);
    }

    @Override
    public int getNumberOfChannels() {
        return numberOfChannels;
    }
}
