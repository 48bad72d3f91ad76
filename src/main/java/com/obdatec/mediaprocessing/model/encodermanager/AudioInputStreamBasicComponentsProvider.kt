package com.obdatec.mediaprocessing.model.encodermanager

/**
 * An audio source together with its sample format: sample size in bytes, channel count and rate.
 */
interface AudioInputStreamBasicComponentsProvider {
    val audioSourceController: AudioSourceController
    val sampleLengthInBytes: Int
    val numberOfChannels: Int
    val sampleRate: Int
}
