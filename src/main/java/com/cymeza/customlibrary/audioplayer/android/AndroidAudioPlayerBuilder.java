/*
 * Fluent builder that collects playback settings and turns them into an AudioPlayerAdapter for a
 * file source. The setters store values without checks, so unset ints stay 0 and unset enums stay
 * null; these are passed as starting hints to AndroidAudioPlayerBasicComponentProvider, which
 * replaces nonzero ones with the file's own values. Both public getters share one cached adapter,
 * so the first call builds it and later calls return that same adapter whatever arguments they
 * pass. The canEnterLag flag picks between building the player at once and giving the adapter a
 * provider that builds it later through this builder.
 */
package com.cymeza.customlibrary.audioplayer.android;

import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.audioplayer.AudioPlayerController;
import com.cymeza.customlibrary.audioplayer.AudioPlayerImp;
import com.cymeza.customlibrary.audioplayer.AudioTime;
import com.cymeza.customlibrary.audioplayer.NotSupportedFileException;
import com.cymeza.customlibrary.audioplayer.adapter.AudioPlayerAdapter;
import com.cymeza.customlibrary.audioplayer.adapter.AudioPlayerProvider;
import com.cymeza.customlibrary.audioplayer.builder.AudioPlayerBasicComponentProvider;
import com.cymeza.customlibrary.audioplayer.builder.AudioPlayerBuilder;
import com.cymeza.customlibrary.audioplayer.builder.AudioPlayerComponentProvider;
import com.cymeza.customlibrary.audioplayer.builder.AudioSampleFormat;
import com.cymeza.customlibrary.audioplayer.builder.AudioStreamType;
import com.cymeza.customlibrary.audioplayer.model.AudioPlayer;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.io.IOException;

/*
 * ******* Implementation description ******
 *
 * Here the media file to play is selected and the decoder is configured.
 * Decoder will be configured using format from MediaExtractor, where all of information are collected.
 *
 */

public class AndroidAudioPlayerBuilder implements AudioPlayerBuilder {

    /**
     * Cached adapter shared by getAudioPlayerImp and getAudioPlayerController; once set, it is
     * never replaced.
     */
    private AudioPlayerAdapter audioPlayer;
    private int sampleRate;
    private int numberOfChannels;
    private int bitRate;
    private AudioSampleFormat audioSampleFormat;
    private AudioStreamType audioStreamType;

    @Override
    public AudioPlayerBuilder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    @Override
    public AudioPlayerBuilder setNumberOfChannel(int channels) {
        this.numberOfChannels = channels;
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
    public AudioPlayerImp getAudioPlayerImp(SourceFromFile sourceFromFile, AudioTime audioEndTime, boolean canEnterLag)
            throws NotSupportedFileException, IOException, CodecException, IllegalArgumentException {
        // Only the first call uses its source, end time and flag; later calls ignore them and
        // return the cached adapter.
        if(audioPlayer == null) {
            audioPlayer = getAudioPlayerAdapter(sourceFromFile, audioEndTime, canEnterLag);
        }
        return audioPlayer;
    }

    @Override
    public AudioPlayerController getAudioPlayerController(SourceFromFile sourceFromFile, AudioTime audioEndTime, boolean canEnterLag)
            throws NotSupportedFileException, IOException, CodecException, IllegalArgumentException {
        if(audioPlayer == null) {
            audioPlayer = getAudioPlayerAdapter(sourceFromFile, audioEndTime, canEnterLag);
        }
        return audioPlayer;
    }

    AudioPlayerAdapter getAudioPlayerAdapter(SourceFromFile sourceFromFile, AudioTime audioEndTime, boolean canEnterLag)
            throws IOException, CodecException, NotSupportedFileException, IllegalArgumentException {
        // With canEnterLag, the decoding pipeline is built now, so file and codec errors surface
        // from this call.
        if(canEnterLag) {
            return getAudioPlayerAdapter(sourceFromFile, audioEndTime);
        }
        // Otherwise the provider defers building until its getAudioPlayer is called, and then
        // reads this builder's fields, so setter calls made before that point still take effect.
        AudioPlayerProvider audioPlayerProvider = new WithBuilderAudioPlayerProvider(this, sourceFromFile, audioEndTime);
        // The stream type must have been set, since switching on a null enum throws
        // NullPointerException.
        return new AudioPlayerAdapter(audioPlayerProvider, audioEndTime, Utility.getAndroidStreamTypeFromAudioStreamType(audioStreamType));
    }

    AudioPlayerAdapter getAudioPlayerAdapter(SourceFromFile sourceFromFile, AudioTime audioEndTime)
            throws IOException, CodecException, NotSupportedFileException, IllegalArgumentException {
        AudioPlayerAdapter audioPlayerAdapter = new AudioPlayerAdapter(getAudioPlayer(sourceFromFile, audioEndTime), audioEndTime, Utility.getAndroidStreamTypeFromAudioStreamType(audioStreamType));
        return audioPlayerAdapter;
    }

    AudioPlayer getAudioPlayer(SourceFromFile sourceFromFile, AudioTime audioEndTime)
            throws IOException, CodecException, NotSupportedFileException, IllegalArgumentException {
        // The basic provider opens the file and sets up the decoder in its constructor, and any of
        // its exceptions propagate from here; its parts are then assembled into the AudioPlayer.
        AudioPlayerBasicComponentProvider componentProvider = new AndroidAudioPlayerBasicComponentProvider(sourceFromFile, this.sampleRate, this.numberOfChannels, this.bitRate, this.audioSampleFormat, this.audioStreamType);
        AudioPlayerComponentProvider audioPlayerComponentProvider = new AudioPlayerComponentProvider(componentProvider);
        return new AudioPlayer(audioPlayerComponentProvider.getAudioPlayerComponents());
    }

}
