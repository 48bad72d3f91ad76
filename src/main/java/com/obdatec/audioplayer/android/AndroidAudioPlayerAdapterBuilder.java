/*
 * Builds an AudioPlayerAdapter, handed out both as AudioPlayerImp and as AudioPlayerController,
 * from settings collected through chained setters. The first call to either getter builds the
 * adapter and caches it in audioPlayer, and from then on both getters return that same instance.
 * The adapter wraps one of two things: an AudioPlayer made right away from an
 * AndroidAudioPlayerBasicComponentProvider and an AudioPlayerComponentProvider, or a
 * WithBuilderAudioPlayerProvider holding this builder. In both cases it also receives the start
 * time and the Android stream type mapped by Utility.
 */
package com.obdatec.audioplayer.android;

import com.obdatec.audioplayer.AudioPlayerController;
import com.obdatec.audioplayer.AudioPlayerImp;
import com.obdatec.audioplayer.NotSupportedFileException;
import com.obdatec.audioplayer.adapter.AudioPlayerAdapter;
import com.obdatec.audioplayer.adapter.AudioPlayerBuilder;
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

public class AndroidAudioPlayerAdapterBuilder implements AudioPlayerBuilder {

    private boolean withTimeStretching;
    private Function1<com.obdatec.audioplayer.builder.AudioPlayerBuilder.SetTimeStretchingParametersCallback, Unit> setTimeStretchParameters;

    private int sampleRate;
    private int numberOfChannels;
    private int bitRate;
    private AudioSampleFormat audioSampleFormat;
    private AudioStreamType audioStreamType;
    private AudioTrackBufferReader.OnSamplesPlayedListener onSamplesPlayedListener;

    /**
     * Cached adapter shared by getAudioPlayerImp and getAudioPlayerController; it is null until
     * the first of them runs.
     */
    private AudioPlayerAdapter audioPlayer;

    @Override
    public AudioPlayerBuilder setWithTimeStretching(boolean withTimeStretching,
                                                    Function1<com.obdatec.audioplayer.builder.AudioPlayerBuilder.SetTimeStretchingParametersCallback, Unit> setTimeStretchParameters) {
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

    public AudioPlayerBuilder setOnSamplesPlayedListener(AudioTrackBufferReader.OnSamplesPlayedListener onSamplesPlayedListener) {
        this.onSamplesPlayedListener = onSamplesPlayedListener;
        return this;
    }

    @Override
    public AudioPlayerImp getAudioPlayerImp(SourceFromFile source, AudioTime startTime, boolean createPlayerDirectly) throws NotSupportedFileException, IOException, CodecException {
        // Only the first call uses its arguments: after getAudioPlayerImp(fileA, t0, true), a
        // later getAudioPlayerController(fileB, t1, false) still returns the adapter for fileA.
        if (audioPlayer == null) {
            audioPlayer = getAudioPlayerAdapter(source, startTime, createPlayerDirectly);
        }
        return audioPlayer;
    }

    @Override
    public AudioPlayerController getAudioPlayerController(SourceFromFile source, AudioTime startTime, boolean createPlayerDirectly) throws NotSupportedFileException, IOException, CodecException {
        // Same cache check as getAudioPlayerImp, so whichever getter runs first decides the
        // source, the start time and the creation mode.
        if (audioPlayer == null) {
            audioPlayer = getAudioPlayerAdapter(source, startTime, createPlayerDirectly);
        }
        return audioPlayer;
    }

    AudioPlayerAdapter getAudioPlayerAdapter(SourceFromFile source, AudioTime startTime, boolean createPlayerDirectly) throws IOException, CodecException, NotSupportedFileException {

        AudioPlayerAdapter audioPlayerAdapter;
        // With createPlayerDirectly the extractor, codec and audio output are opened now, so file
        // and codec errors surface from this call. Otherwise the adapter receives a provider
        // holding this builder, the source and the start time, and no AudioPlayer is built here.
        if (createPlayerDirectly){
            audioPlayerAdapter = getAudioPlayerAdapter(source, startTime);
        }
        else{
            audioPlayerAdapter = new AudioPlayerAdapter(
                    new WithBuilderAudioPlayerProvider(this, source, startTime),
                    startTime,
                    Utility.getAndroidStreamTypeFromAudioStreamType(audioStreamType));
        }

        return audioPlayerAdapter;
    }

    /**
     * audioStreamType must be set before this runs, because the Utility mapping switches on it and
     * a switch on a null enum throws NullPointerException.
     */
    AudioPlayerAdapter getAudioPlayerAdapter(SourceFromFile source, AudioTime startTime) throws IOException, CodecException, NotSupportedFileException {
        return new AudioPlayerAdapter(
                getAudioPlayer(source, startTime),
                startTime,
                Utility.getAndroidStreamTypeFromAudioStreamType(audioStreamType));
    }

    /**
     * Reads the settings as they are at call time. Each call opens a new media extractor and codec
     * through AndroidAudioPlayerBasicComponentProvider, whose IOException, CodecException or
     * NotSupportedFileException propagates unchanged.
     */
    AudioPlayer getAudioPlayer(SourceFromFile source, AudioTime startTime) throws IOException, CodecException, NotSupportedFileException {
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
        // AudioPlayerComponentProvider assembles the basic provider's parts into the component set
        // that the AudioPlayer is constructed from.
        AudioPlayerComponentProvider componentsProvider = new AudioPlayerComponentProvider(androidAudioPlayerBasicComponentImp);
        return new AudioPlayer(componentsProvider.getAudioPlayerComponents());
    }
}
