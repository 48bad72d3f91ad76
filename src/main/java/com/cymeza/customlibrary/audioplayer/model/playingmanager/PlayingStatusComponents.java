/*
 * Plain holder for the media reader, the codec output buffer manager and the audio output
 * components that PlayingStatusManager drives and later releases.
 */
package com.cymeza.customlibrary.audioplayer.model.playingmanager;

import com.cymeza.customlibrary.audioplayer.model.AudioOutputComponents;
import com.cymeza.customlibrary.audioplayer.model.MediaReader;
import com.cymeza.customlibrary.mediacodec.model.codec.OutputBufferManager;

public class PlayingStatusComponents {

    public MediaReader mediaReader;
    public OutputBufferManager codecOutputBufferManager;
    public AudioOutputComponents audioOutputComponents;

}
