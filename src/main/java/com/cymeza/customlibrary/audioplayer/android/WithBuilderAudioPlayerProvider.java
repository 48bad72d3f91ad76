/*
 * Lets an adapter create its AudioPlayer on demand: it holds the builder, source and end time
 * given at construction, and each getAudioPlayer call asks the builder to build a player from
 * them.
 */
package com.cymeza.customlibrary.audioplayer.android;

import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.audioplayer.AudioTime;
import com.cymeza.customlibrary.audioplayer.NotSupportedFileException;
import com.cymeza.customlibrary.audioplayer.adapter.AudioPlayerProvider;
import com.cymeza.customlibrary.audioplayer.model.AudioPlayer;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.io.IOException;

public class WithBuilderAudioPlayerProvider implements AudioPlayerProvider {

    private AndroidAudioPlayerBuilder builder;
    private SourceFromFile source;
    private AudioTime endingTime;

    public WithBuilderAudioPlayerProvider(AndroidAudioPlayerBuilder builder, SourceFromFile source, AudioTime endingTime) {
        this.builder = builder;
        this.source = source;
        this.endingTime = endingTime;
    }

    @Override
    public AudioPlayer getAudioPlayer() throws NotSupportedFileException, CodecException, IOException, IllegalArgumentException {
        // Each call builds a whole new pipeline with the builder's current settings, opening the
        // source again and creating a new decoder and output.
        return builder.getAudioPlayer(source, endingTime);
    }

}
