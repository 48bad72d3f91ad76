/*
 * Contract for the raw decoding and output parts of a player. AudioPlayerComponentProvider reads
 * each part once in its constructor and builds the higher-level components from them. It also
 * registers a tempo listener here so tempo changes can reach its time tracker.
 */
package com.obdatec.audioplayer.builder;

import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.mediacodec.model.audiooutput.AudioOutputManager;
import com.obdatec.mediacodec.model.codec.BufferReader;
import com.obdatec.mediacodec.model.codec.MediaCodec;
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor;

public interface AudioPlayerBasicComponentProvider {
    MediaExtractor getMediaExtractor();
    MediaCodec getMediaCodec();
    BufferReader getAudioBufferReader();
    TotalNumberOfBytesProcessedGetter getTotalNumberOfBytesProcessedGetter();
    AudioOutputManager getAudioOutputManager();
    /**
     * A return of zero for this or the next two getters means unknown:
     * AudioPlayerComponentProvider then substitutes 48000 Hz, 2 bytes or 1 channel.
     */
    int getSampleRate();
    int getSampleLengthInBytes();
    int getNumberOfChannels();
    void setOnTempoUpdatedListener(OnTempoUpdatedListener onTempoUpdatedListener);

    interface OnTempoUpdatedListener {
        void onTempoUpdated(double newTempo);
    }
}
