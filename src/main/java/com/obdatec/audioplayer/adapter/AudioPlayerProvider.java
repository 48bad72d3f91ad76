/*
 * Supplies the AudioPlayer that AudioPlayerAdapter obtains lazily in prepare; it may fail with
 * format, codec or I/O errors.
 */
package com.obdatec.audioplayer.adapter;

import com.obdatec.audioplayer.NotSupportedFileException;
import com.obdatec.audioplayer.model.AudioPlayer;
import com.obdatec.mediacodec.model.exception.CodecException;

import java.io.IOException;

public interface AudioPlayerProvider {
    AudioPlayer getAudioPlayer() throws NotSupportedFileException, CodecException, IOException;
}
