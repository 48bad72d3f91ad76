/*
 * Contract for an audio output's stream attribute, PCM encoding and release.
 */
package com.obdatec.mediacodec.model.audiooutput;

public interface AudioOutputManager {

    void release();

    void setStreamAttribute(int streamAttribute);

    int getStreamAttribute();

    int getPcmAudioEncoding();
}
