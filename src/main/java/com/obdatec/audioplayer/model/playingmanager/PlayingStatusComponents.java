/*
 * Plain holder for the reader, codec output manager and audio output PlayingStatusManager uses;
 * assign all before constructing the manager.
 */
package com.obdatec.audioplayer.model.playingmanager;

import com.obdatec.audioplayer.model.AudioOutputComponents;
import com.obdatec.mediacodec.model.codec.OutputBufferManager;
import com.obdatec.mediaprocessing.model.MediaReader;

public class PlayingStatusComponents {
    public OutputBufferManager codecOutputBufferManager;
    public MediaReader mediaReader;
    public AudioOutputComponents audioOutputComponents;
}
