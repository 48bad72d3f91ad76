/*
 * Collects player settings through chained setters and builds a new AudioPlayer on each
 * getAudioPlayer call. Nothing is cached: every call opens its own extractor, decoder and
 * AudioTrack output through AndroidAudioPlayerBasicComponentProvider. That provider then goes to
 * AudioPlayerComponentProvider, whose assembled components construct the player. Unset numbers
 * stay 0 and unset objects stay null; Utility.getConfiguredAudioPlayerBuilder returns an instance
 * preloaded with defaults.
 */
package com.obdatec.audioplayer.android;

import com.obdatec.audioplayer.NotSupportedFileException;
import com.obdatec.audioplayer.adapter.AudioPlayerAdapter;
import com.obdatec.audioplayer.builder.AudioPlayerBuilder;
import com.obdatec.audioplayer.builder.AudioPlayerComponentProvider;
import com.obdatec.audioplayer.builder.AudioStreamType;
import com.obdatec.audioplayer.model.AudioPlayer;
import com.obdatec.mediacodec.AudioSampleFormat;
import com.obdatec.mediacodec.android.model.audiotrackreader.AudioTrackBufferReader;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.utility.AudioTime;
import com.obdatec.utility.file.SourceFromFile;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AndroidAudioPlayerBuilder implements AudioPlayerBuilder {

    private boolean withTimeStretching;
    /**
     * Builder-side callback that receives a setter for each stretcher's parameters; it is passed
     * to the component provider as is.
     */
    private Function1<SetTimeStretchingParametersCallback, Unit> setTimeStretchParameters;

    private int sampleRate;
    private int numberOfChannels;
    private int bitRate;
    private AudioSampleFormat audioSampleFormat;
    private AudioStreamType audioStreamType;
    private AudioTrackBufferReader.OnSamplesPlayedListener onSamplesPlayedListener;

    private AudioPlayerAdapter audioPlayer;

    @Override
    public AudioPlayerBuilder setWithTimeStretching(boolean withTimeStretching,
                                                    Function1<SetTimeStretchingParametersCallback, Unit> setTimeStretchParameters) {
        // A false flag still builds the WSOLA filter in the provider; the flag only selects which
        // reader the player gets.
        this.withTimeStretching = withTimeStretching;
        this.setTimeStretchParameters = setTimeStretchParameters;
        return this;
    }

    @Override
    public AudioPlayerBuilder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    @Override
    public AudioPlayerBuilder setNumberOfChannel(int numberOfChannels) {
        this.numberOfChannels = numberOfChannels;
        return this;
    }

    @Override
    public AudioPlayerBuilder setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    @Override
    public AudioPlayerBuilder setAudioSampleFormat(AudioSampleFormat audioSampleFormat) {
        this.audioSampleFormat = audioSampleFormat;
        return this;
    }

    @Override
    public AudioPlayerBuilder setAudioStreamType(AudioStreamType audioStreamType) {
        this.audioStreamType = audioStreamType;
        return this;
    }

    @Override
    public AudioPlayerBuilder setOnSamplesPlayedListener(AudioTrackBufferReader.OnSamplesPlayedListener onSamplesPlayedListener) {
        this.onSamplesPlayedListener = onSamplesPlayedListener;
        return this;
    }

    @Override
    public AudioPlayer getAudioPlayer(SourceFromFile source, AudioTime startTime) throws IOException, CodecException, NotSupportedFileException {

        AndroidAudioPlayerBasicComponentProvider androidAudioPlayerBasicComponentImp = new AndroidAudioPlayerBasicComponentProvider(
                source,
                sampleRate,
                numberOfChannels,
                bitRate,
                audioSampleFormat,
                audioStreamType,
                onSamplesPlayedListener,
                withTimeStretching,
                setTimeStretchParameters
        );
        AudioPlayerComponentProvider componentsProvider = new AudioPlayerComponentProvider(androidAudioPlayerBasicComponentImp);
        return new AudioPlayer(componentsProvider.getAudioPlayerComponents());
    }
}
