/*
 * Groups the audio output manager with the codec output buffer reader for PlayingStatusComponents.
 */
package com.cymeza.customlibrary.audioplayer.model;

import com.cymeza.customlibrary.mediacodec.model.audiooutput.AudioOutputManager;
import com.cymeza.customlibrary.mediacodec.model.codec.BufferReader;

public class AudioOutputComponents {
    public AudioOutputManager audioOutputManager;
    public BufferReader mediaCodecOutputBufferReader;
}
