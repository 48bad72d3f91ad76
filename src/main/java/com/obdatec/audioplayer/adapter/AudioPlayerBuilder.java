/*
 * Fluent contract for configuring audio output and then creating a player for a file source,
 * either as an AudioPlayerController or as an AudioPlayerImp. Each setter returns a builder, so
 * calls can be chained before one of the two get methods.
 */
package com.obdatec.audioplayer.adapter;

import com.obdatec.audioplayer.AudioPlayerController;
import com.obdatec.audioplayer.AudioPlayerImp;
import com.obdatec.audioplayer.NotSupportedFileException;
import com.obdatec.audioplayer.builder.AudioStreamType;
import com.obdatec.mediacodec.AudioSampleFormat;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.utility.AudioTime;
import com.obdatec.utility.file.SourceFromFile;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AudioPlayerBuilder {

    /**
     * Both get methods take the same source, ending time and encoding flag, and may fail with
     * format, I/O or codec errors.
     */
    AudioPlayerController getAudioPlayerController(SourceFromFile sourceFromFile, AudioTime endingTime, boolean forEncoding) throws NotSupportedFileException, IOException, CodecException;

    AudioPlayerImp getAudioPlayerImp(SourceFromFile sourceFromFile, AudioTime endingTime, boolean forEncoding) throws NotSupportedFileException, IOException, CodecException;

    AudioPlayerBuilder setSampleRate(int sampleRate);

    AudioPlayerBuilder setNumberOfChannel(int numberOfChannel);

    AudioPlayerBuilder setBitRate(int bitRate);

    AudioPlayerBuilder setAudioSampleFormat(AudioSampleFormat audioSampleFormat);

    AudioPlayerBuilder setWithTimeStretching(
            boolean withTimeStretching,
            Function1<com.obdatec.audioplayer.builder.AudioPlayerBuilder.SetTimeStretchingParametersCallback, Unit> setTimeStretchingParameters
    );

    AudioPlayerBuilder setAudioStreamType(AudioStreamType audioStreamType);
}
