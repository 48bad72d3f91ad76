/*
 * Opens an audio file and assembles the Android parts a player needs: a media extractor, a
 * configured decoder, an AudioTrack output with its buffer reader, and a WSOLA time-stretching
 * filter over that reader. The constructor does all the work in a fixed order: settle the mime
 * type, pick the extractor, create the codec, find the track and configure the codec from it, take
 * over the track's sample rate, bit rate and channel count, then build the output chain. On each
 * failure it releases what it has opened before throwing. The getters hand out the built objects,
 * and getAudioBufferReader picks the filtered or the plain reader by the time-stretching flag.
 */
package com.obdatec.audioplayer.android;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.obdatec.audioplayer.NotSupportedFileException;
import com.obdatec.audioplayer.builder.AudioPlayerBasicComponentProvider;
import com.obdatec.audioplayer.builder.AudioPlayerBuilder;
import com.obdatec.audioplayer.builder.AudioStreamType;
import com.obdatec.mediacodec.AudioSampleFormat;
import com.obdatec.mediacodec.android.model.audiotrackreader.AudioAttributes;
import com.obdatec.mediacodec.android.model.audiotrackreader.AudioTrackBufferReader;
import com.obdatec.mediacodec.android.model.audiotrackreader.AudioTrackManager;
import com.obdatec.mediacodec.android.model.codec.AndroidMediaCodec;
import com.obdatec.mediacodec.android.model.codec.LollipopPlusAndroidMediaCodec;
import com.obdatec.mediacodec.android.model.codec.MediaCodecConfiguringData;
import com.obdatec.mediacodec.android.model.mediaextractor.AndroidMediaExtractor;
import com.obdatec.mediacodec.android.utility.MediaFormatAudioWrapper;
import com.obdatec.mediacodec.android.utility.MediaUtility;
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.mediacodec.model.audiooutput.AudioOutputManager;
import com.obdatec.mediacodec.model.codec.BufferReader;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.mediacodec.model.filters.WSOLAFilterBufferReader;
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor;
import com.obdatec.utility.audio.WSOLATimeStretcher;
import com.obdatec.utility.file.SourceFromFile;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Class that provides all standard Android audio player components.
 */
public class AndroidAudioPlayerBasicComponentProvider implements AudioPlayerBasicComponentProvider {

    /**
     * Decides which reader getAudioBufferReader returns; the filter is built in either case.
     */
    private boolean withTimeStretching;

    private MediaExtractor mediaExtractor;
    private AndroidMediaCodec mediaCodec;
    private AudioTrackBufferReader bufferReader;
    /**
     * WSOLA filter wrapping bufferReader; it is returned only when withTimeStretching is true.
     */
    private BufferReader filteredBufferReader;
    private AudioTrackManager audioOutputManager;
    /**
     * Told the new tempo whenever a stretcher gets new parameters. The field is read at that
     * moment, so a listener set after construction still receives updates.
     */
    private OnTempoUpdatedListener onTempoUpdatedListener;
    /**
     * sampleRate, bitRate and numberOfChannels start as the builder's values and may be replaced
     * by the track's own values in updateParametersFromMediaExtractor.
     */
    private int sampleRate;
    private int numberOfChannels;
    private int bitRate;
    private AudioSampleFormat audioSampleFormat;
    public AudioStreamType audioStreamType;

    public AndroidAudioPlayerBasicComponentProvider(SourceFromFile source,
                                             int sampleRate,
                                             int numberOfChannels,
                                             int bitRate,
                                             AudioSampleFormat audioSampleFormat,
                                             AudioStreamType audioStreamType,
                                             AudioTrackBufferReader.OnSamplesPlayedListener onSamplesPlayedListener,
                                             boolean withTimeStretching,
                                             Function1<AudioPlayerBuilder.SetTimeStretchingParametersCallback, Unit> setTimeStretchParameters) throws IOException, CodecException, NotSupportedFileException {

        // source.mimeType is the fallback when the extractor reports no mime type: if the
        // extractor gives "" and the source says "audio/mpeg", "audio/mpeg" is used.
        String sourceMimeType = source.mimeType;

        this.sampleRate = sampleRate;
        this.audioSampleFormat = audioSampleFormat;
        this.audioStreamType = audioStreamType;
        this.bitRate = bitRate;
        this.numberOfChannels = numberOfChannels;
        this.withTimeStretching = withTimeStretching;

        mediaExtractor = MediaUtility.getAndroidMediaExtractor(source);
        String mediaExtractorMimeType = MediaUtility.getMimeTypeOfAudioTrackFromMediaExtractor(mediaExtractor);

        if (mediaExtractorMimeType != null && !"".equals(mediaExtractorMimeType)){
            sourceMimeType = mediaExtractorMimeType;
        }

        // The checks below release the extractor before throwing, because a throwing constructor
        // leaves no object through which it could be released later.
        if (sourceMimeType == null || "".equals(sourceMimeType)){
            mediaExtractor.release();
            throw new CodecException("Mime type not available.");
        }

        // Only the prefix is tested, so "audio/mp4a-latm" passes and "video/mp4" fails.
        if (!sourceMimeType.startsWith("audio")){
            mediaExtractor.release();
            throw new CodecException("No audio track found.");
        }

        // For Opus on API level 28 or lower, the platform extractor is released and replaced by
        // the Ogg Media3 extractor, while sourceMimeType stays "audio/opus".
        if ("audio/opus".equals(sourceMimeType) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            mediaExtractor.release();
            mediaExtractor = MediaUtility.getOggMedia3MediaExtractor(source);
        }

        // The codec is created from the builder's sample rate, channel count and bit rate, before
        // the track's values are read further down.
        try {
            mediaCodec = getAndroidMediaCodec(sourceMimeType, this.sampleRate, this.numberOfChannels, this.bitRate);
        } catch (NotSupportedFileException e) {
            mediaExtractor.release();
            throw e;
        }

        // Only a platform extractor is searched for an audio track; any other extractor uses track
        // 0.
        int firstAudioTrackIndex = 0;
        if (mediaExtractor instanceof AndroidMediaExtractor){
            firstAudioTrackIndex = MediaUtility.getFirstAudioTrackIndex(((AndroidMediaExtractor)mediaExtractor).getAndroidLibraryMediaExtractor());
        }
        // A negative index means no audio track was found. Both the codec and the extractor are
        // open at this point, so both are released.
        if (firstAudioTrackIndex < 0){
            mediaCodec.release();
            mediaExtractor.release();
            throw new CodecException("No track found in this media file");
        }

        MediaUtility.configureMediaCodecFromMediaExtractorForTrack(firstAudioTrackIndex, mediaExtractor, mediaCodec);

        // Runs after the codec is configured, so only the AudioTrack attributes and the getters
        // see the track's values. For example, builder settings of 48000 Hz mono with a 44100 Hz
        // stereo track give AudioTrack attributes of 44100 Hz stereo.
        updateParametersFromMediaExtractor(mediaExtractor);

        AudioAttributes audioAttributes = getAudioAttributes(this.sampleRate, this.numberOfChannels);
        audioOutputManager = new AudioTrackManager(audioAttributes);
        bufferReader = new AudioTrackBufferReader(audioOutputManager);
        bufferReader.setOnSamplesPlayedListener(onSamplesPlayedListener);
        double initTempo = 1.;

        // The stretchers start at tempo 1.0 with speech defaults at a fixed 48000 Hz, independent
        // of the track's rate, and both are built from the same params value.
        double sampleRateDouble = 48000.;
        WSOLATimeStretcher.Parameters params = WSOLATimeStretcher.Parameters.Companion.speechDefaults(initTempo, sampleRateDouble);
        WSOLATimeStretcher wsolaTimeStretcherSpeed = new WSOLATimeStretcher(params);
        WSOLATimeStretcher wsolaTimeStretcherPitch = new WSOLATimeStretcher(params);

        // Passes the builder's parameter callback to the filter through
        // SetTimeStretchParameterCallback.
        SetTimeStretchParameterCallback setTimeStretchParameterCallback = new SetTimeStretchParameterCallback(setTimeStretchParameters);
        // The last two lambdas delegate sample conversion, one in each direction, to the shared
        // audio Utility.
        filteredBufferReader = new WSOLAFilterBufferReader(bufferReader,
                wsolaTimeStretcherSpeed,
                wsolaTimeStretcherPitch,
                setTimeStretchParameterCallback,
                this.numberOfChannels,
                b -> com.obdatec.utility.audio.Utility.INSTANCE.shortSamplesByteBufferToFloatArray(b),
                a -> com.obdatec.utility.audio.Utility.INSTANCE.floatArrayToShortSamplesByteBuffer(a));
    }

    /**
     * Returns the lowest index whose getTrackFormat call does not throw IllegalArgumentException,
     * or -1 when there are no tracks or every index throws. It only checks that a format can be
     * read, not that the track is audio.
     */
    private int getFirstTrackIndex(android.media.MediaExtractor mediaExtractor){
        int lastIndex = mediaExtractor.getTrackCount();
        boolean formatFound = false;
        int firstIndex = 0;
        while (!formatFound && firstIndex < lastIndex) {
            try {
                mediaExtractor.getTrackFormat(firstIndex);
                formatFound = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // The index advances only after a failure, so the loop stops at the first readable
                // track.
                if (!formatFound) {
                    firstIndex++;
                }
            }
        }
        if (!formatFound) {
            firstIndex = -1;
        }
        return firstIndex;
    }

    /**
     * Uses the track the extractor is currently positioned on. It returns without changes for a
     * non-platform extractor or when no track is selected (negative index).
     */
    private void updateParametersFromMediaExtractor(MediaExtractor source){
        if (!(source instanceof AndroidMediaExtractor)){
            return;
        }

        int trackToRead = ((AndroidMediaExtractor) source).getSampleTrackIndex();
        if (trackToRead < 0){
            return;
        }

        MediaFormat trackFormat = ((AndroidMediaExtractor) source).getAndroidLibraryMediaExtractor().getTrackFormat(trackToRead);

        int sBitRate = getDataFromMediaFormat(trackFormat, MediaFormat.KEY_BIT_RATE);
        // Zero means the key was absent, so the builder's value is kept; each of the three values
        // is overridden independently.
        if (sBitRate != 0){
            bitRate = sBitRate;
        }

        int sSampleRate = getDataFromMediaFormat(trackFormat, MediaFormat.KEY_SAMPLE_RATE);
        if (sSampleRate != 0){
            sampleRate = sSampleRate;
        }

        int sNumberOfChannels = getDataFromMediaFormat(trackFormat, MediaFormat.KEY_CHANNEL_COUNT);
        if (sNumberOfChannels != 0){
            numberOfChannels = sNumberOfChannels;
        }
    }

    /**
     * Returns 0 for a missing key, which callers treat as "keep the current value"; a key that is
     * present with the value 0 looks the same.
     */
    private int getDataFromMediaFormat(MediaFormat format, String key){
        int data = 0;
        try{
            data = format.getInteger(key);
        }
        catch (NullPointerException npe){
            // key not present in the format: keep 0
        }
        return data;
    }

    /**
     * Builds a decoder for the mime type with the builder's format values. An
     * IllegalArgumentException from the codec lookup becomes a NotSupportedFileException naming
     * all four values, and the codec is wrapped with default decoder configuration data derived
     * from the same MediaFormat.
     */
    private AndroidMediaCodec getAndroidMediaCodec(String mimeType, int sampleRate, int numberOfChannels, int bitRate) throws IOException, NotSupportedFileException {
        MediaFormatAudioWrapper mediaFormatAudioWrapper = new MediaFormatAudioWrapper(mimeType, sampleRate, numberOfChannels);
        mediaFormatAudioWrapper.setBitRate(bitRate);
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaUtility.getAudioCodec(mediaFormatAudioWrapper, false);
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
            throw new NotSupportedFileException("The format with mime type " + mimeType + ", sample rate " + sampleRate + ", number of channels " + numberOfChannels + " and bit rate " + bitRate + ", is not supported");
        }

        MediaCodecConfiguringData configParams = MediaUtility.getDefaultConfiguringDataForDecoder(mediaFormatAudioWrapper.getMediaFormat());
        return new LollipopPlusAndroidMediaCodec(mediaCodec, configParams);
    }

    /**
     * Maps 1 channel to CHANNEL_OUT_MONO and 2 to CHANNEL_OUT_STEREO; for any other count,
     * channelConfig is left as AudioAttributes sets it. The sample format and stream type come
     * from the fields, so audioStreamType must be non-null here.
     */
    private AudioAttributes getAudioAttributes(int sampleRate, int numberOfChannels){
        AudioAttributes audioAttributes = new AudioAttributes();
        audioAttributes.sampleRate = sampleRate;
        audioAttributes.audioFormat = MediaUtility.getAndroidAudioSampleFormatFromAudioSampleFormat(audioSampleFormat);
        audioAttributes.streamType = Utility.getAndroidStreamTypeFromAudioStreamType(audioStreamType);
        if (numberOfChannels == 1){
            audioAttributes.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        }
        else if (numberOfChannels == 2){
            audioAttributes.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        return audioAttributes;
    }

    // AudioPlayerBasicComponentProvider

    @Override
    public void setOnTempoUpdatedListener(OnTempoUpdatedListener onTempoUpdatedListener) {
        this.onTempoUpdatedListener = onTempoUpdatedListener;
    }

    @Override
    public MediaExtractor getMediaExtractor() {
        return mediaExtractor;
    }

    @Override
    public com.obdatec.mediacodec.model.codec.MediaCodec getMediaCodec() {
        return mediaCodec;
    }

    /**
     * With time stretching this returns the WSOLA filter that wraps the AudioTrack reader;
     * otherwise it returns that reader itself.
     */
    @Override
    public BufferReader getAudioBufferReader() {
        BufferReader bufferReader;
        if (withTimeStretching) {
            bufferReader = filteredBufferReader;
        } else {
            bufferReader = this.bufferReader;
        }
        return bufferReader;
    }

    @Override
    public AudioOutputManager getAudioOutputManager() {
        return audioOutputManager;
    }

    /**
     * Always returns the unfiltered AudioTrack reader, so byte counts come from that reader even
     * when time stretching is on.
     */
    @Override
    public TotalNumberOfBytesProcessedGetter getTotalNumberOfBytesProcessedGetter() {
        return bufferReader;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getSampleLengthInBytes() {
        // Derived from the configured sample format, not from the track.
        return MediaUtility.getSampleLengthInBytesFromAudioSampleFormat(audioSampleFormat);
    }

    @Override
    public int getNumberOfChannels() {
        return numberOfChannels;
    }

    /**
     * Adapts the builder's callback to the Function1<WSOLATimeStretcher, Unit> the filter takes.
     * When invoked with a stretcher, it gives the builder's function a setter bound to that
     * stretcher, so the speed and pitch stretchers can be configured separately.
     */
    private class SetTimeStretchParameterCallback implements Function1<WSOLATimeStretcher, Unit> {

        private final Function1<AudioPlayerBuilder.SetTimeStretchingParametersCallback, Unit> doSetTimeStretchParameter;

        public SetTimeStretchParameterCallback(Function1<AudioPlayerBuilder.SetTimeStretchingParametersCallback, Unit> setTimeStretchParameters) {
            this.doSetTimeStretchParameter = setTimeStretchParameters;
        }

        @Override
        public Unit invoke(WSOLATimeStretcher wsolaTimeStretcher) {
            doSetTimeStretchParameter.invoke(new AudioPlayerBuilder.SetTimeStretchingParametersCallback() {
                @Override
                public void setTimeStretchingParameters(WSOLATimeStretcher.Parameters parameters) {
                    // Parameters are applied first and the listener is told afterwards; for
                    // example, parameters with tempo 1.5 reach the stretcher, then
                    // onTempoUpdated(1.5) is called.
                    wsolaTimeStretcher.setParameters(parameters);
                    if (onTempoUpdatedListener != null) {
                        onTempoUpdatedListener.onTempoUpdated(parameters.getTempo());
                    }
                }
            });
            return null;
        }
    }
}
