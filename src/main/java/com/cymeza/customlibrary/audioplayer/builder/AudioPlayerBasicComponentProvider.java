/*
 * Supplies the raw media pieces and the audio format numbers that the AudioPlayerComponentProvider
 * constructor reads once. There, a zero from any of the three getters for rate, sample size and
 * channel count is replaced by a default.
 */
package com.cymeza.customlibrary.audioplayer.builder;

import com.cymeza.customlibrary.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.cymeza.customlibrary.mediacodec.model.audiooutput.AudioOutputManager;
import com.cymeza.customlibrary.mediacodec.model.codec.BufferReader;
import com.cymeza.customlibrary.mediacodec.model.codec.MediaCodec;
import com.cymeza.customlibrary.mediacodec.model.mediaextractor.MediaExtractor;

public interface AudioPlayerBasicComponentProvider {
    MediaExtractor getMediaExtractor();
    BufferReader getAudioBufferReader();
    com.cymeza.customlibrary.mediacodec.model.codec.MediaCodec getMediaCodec();
    AudioOutputManager getAudioOutputManager();


    TotalNumberOfBytesProcessedGetter getTotalNumberOfBytesProcessedGetter();

    int getSampleRate();
    int getSampleLengthInBytes();
    int getNumberOfChannels();

}
