/*
 * Supplies the audio source controller and the sample format: sample length in bytes, channels and
 * rate.
 */
package com.obdatec.mediaprocessing.model.encodermanager

interface AudioInputStreamBasicComponentsProvider {
    fun getAudioSourceController(): AudioSourceController
    fun getSampleLengthInBytes(): Int
    fun getNumberOfChannels(): Int
    fun getSampleRate(): Int
}
