/*
 * Operations a player backend provides, including play, pause, stop, seeking by AudioTime, reading
 * the end time, preparing and choosing the output stream.
 */
package com.cymeza.customlibrary.audioplayer;

public interface AudioPlayerImp {
    void play();

    void pause();

    boolean stop();

    void setTime(AudioTime time);

    AudioTime getEndingTime();

    void prepare() throws NotSupportedFileException;

    void setAudioTrackStream(int stream);
}
