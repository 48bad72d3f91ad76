/*
 * Fluent builder contract whose setters return the builder, so format, stream type, rate, channel
 * count and bit rate can be chained before one of the two factory methods is called. Each factory
 * method takes a file source, a buffer duration and an init flag, and may fail with
 * NotSupportedFileException, IOException or CodecException.
 */
package com.cymeza.customlibrary.audioplayer.builder;

import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.audioplayer.AudioPlayerController;
import com.cymeza.customlibrary.audioplayer.AudioPlayerImp;
import com.cymeza.customlibrary.audioplayer.AudioTime;
import com.cymeza.customlibrary.audioplayer.NotSupportedFileException;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.io.IOException;

public interface AudioPlayerBuilder {
    AudioPlayerBuilder setAudioStreamType(AudioStreamType audioStreamType);
    AudioPlayerBuilder setAudioSampleFormat(AudioSampleFormat audioSampleFormat);
    AudioPlayerBuilder setSampleRate(int sampleRate);
    AudioPlayerBuilder setNumberOfChannel(int numberOfChannel);
    AudioPlayerBuilder setBitRate(int bitRate);
    AudioPlayerController getAudioPlayerController(SourceFromFile source, AudioTime bufferDuration, boolean initPlayerController) throws NotSupportedFileException, IOException, CodecException;
    AudioPlayerImp getAudioPlayerImp(SourceFromFile source, AudioTime bufferDuration, boolean initPlayerController) throws NotSupportedFileException, IOException, CodecException;
}
