package com.obdatec.audioplayer;

import com.obdatec.utility.AudioTime;

/**
 * Playback operations used by the system; AudioPlayerAdapter implements this together with
 * AudioPlayerController.
 */
public interface AudioPlayerImp {
    /**
     * Returns nothing, so the caller is not told whether the pause succeeded.
     */
    void pause();

    /**
     * Ferma la riproduzione
     *
     * @return true se l'operazione è riuscita
     */
    boolean stop();

    /**
     * Imposta il tempo del file in corso di riproduzione
     *
     * @param audioTime Rappresenta il tempo da impostare
     */
    void setTime(AudioTime audioTime);

    /**
     * Prepara gli oggetti del player per la riproduzione
     *
     * @throws NotSupportedFileException Eccezione lanciata quando il file non è supportato
     */
    void prepare() throws NotSupportedFileException;

    /**
     * Permette di settare il tipo di stream sul quale andrà l'audio riprodotto
     */
    void setAudioTrackStream(int mAudioTrackStream);

    /**
     * Fa partire la riproduzione
     */
    void play();

    /**
     * Permette di ottenere il tempo con il quale dovrà finire questo file
     *
     * @return AudioTime che rappresenta il tempo con il quale finisce il file
     */
    AudioTime getEndingTime();
}
