/*
 * Groups the audio output manager with the BufferReader that receives codec output, for
 * PlayingStatusComponents.
 */
package com.obdatec.audioplayer.model;

import com.obdatec.mediacodec.model.audiooutput.AudioOutputManager;
import com.obdatec.mediacodec.model.codec.BufferReader;

public class AudioOutputComponents {
    public AudioOutputManager audioOutputManager;
    public BufferReader mediaCodecOutputBufferReader;
}
