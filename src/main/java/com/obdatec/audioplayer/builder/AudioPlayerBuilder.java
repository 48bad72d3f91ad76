/*
 * Fluent configuration for creating an AudioPlayer. Each setter returns a builder so calls can be
 * chained, and getAudioPlayer then builds the player for a source file up to an ending time,
 * possibly failing on unsupported files, I/O or codec errors. Time-stretching parameters are
 * supplied through a Kotlin function that receives a SetTimeStretchingParametersCallback.
 */
package com.obdatec.audioplayer.builder;

import com.obdatec.audioplayer.NotSupportedFileException;
import com.obdatec.audioplayer.model.AudioPlayer;
import com.obdatec.mediacodec.AudioSampleFormat;
import com.obdatec.mediacodec.android.model.audiotrackreader.AudioTrackBufferReader;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.utility.AudioTime;
import com.obdatec.utility.audio.WSOLATimeStretcher;
import com.obdatec.utility.file.SourceFromFile;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AudioPlayerBuilder {
    AudioPlayerBuilder setAudioStreamType(AudioStreamType audioStreamType);
    AudioPlayerBuilder setBitRate(int bitRate);
    AudioPlayerBuilder setAudioSampleFormat(AudioSampleFormat audioSampleFormat);
    AudioPlayerBuilder setNumberOfChannel(int numberOfChannels);
    AudioPlayerBuilder setSampleRate(int sampleRate);
    AudioPlayerBuilder setOnSamplesPlayedListener(AudioTrackBufferReader.OnSamplesPlayedListener onSamplesPlayedListener);
    /**
     * The function is handed a callback object, and it passes WSOLA parameters by calling
     * setTimeStretchingParameters on that callback.
     */
    AudioPlayerBuilder setWithTimeStretching(boolean withTimeStretching,
                                             Function1<SetTimeStretchingParametersCallback, Unit> setTimeStrecthingParametersCallBack);
    AudioPlayer getAudioPlayer(SourceFromFile sourceFromFile, AudioTime endingTime)
            throws NotSupportedFileException, IOException, CodecException;

    interface SetTimeStretchingParametersCallback {
        void setTimeStretchingParameters(WSOLATimeStretcher.Parameters parameters);
    }
}
