/*
 * Defers player creation to an AndroidAudioPlayerAdapterBuilder. The source file and ending time
 * are captured once at construction, and every getAudioPlayer call hands that same pair to the
 * builder.
 */
package com.obdatec.audioplayer.android;

import com.obdatec.audioplayer.NotSupportedFileException;
import com.obdatec.audioplayer.adapter.AudioPlayerProvider;
import com.obdatec.audioplayer.model.AudioPlayer;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.utility.AudioTime;
import com.obdatec.utility.file.SourceFromFile;

import java.io.IOException;

public class WithBuilderAudioPlayerProvider implements AudioPlayerProvider {
    private AndroidAudioPlayerAdapterBuilder builder;
    private SourceFromFile source;
    private AudioTime endingTime;

    public WithBuilderAudioPlayerProvider(AndroidAudioPlayerAdapterBuilder builder, SourceFromFile source, AudioTime endingTime) {
        this.builder = builder;
        this.source = source;
        this.endingTime = endingTime;
    }

    @Override
    public AudioPlayer getAudioPlayer() throws NotSupportedFileException, CodecException, IOException {
        // No caching happens here, so each call goes to the builder again, and the builder's
        // exceptions reach the caller unchanged.
        return this.builder.getAudioPlayer(this.source, this.endingTime);
    }
}
