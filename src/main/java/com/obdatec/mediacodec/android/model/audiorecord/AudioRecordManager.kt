/*
 * Builds and owns one AudioRecord from the given AudioAttributes, and exposes it and its PCM
 * encoding through AudioRecordProvider. On API 23 and above it uses AudioRecord.Builder. If the
 * build throws UnsupportedOperationException, it tries again with smaller buffers. Below API 23 it
 * calls the older AudioRecord constructor. resetAudioRecord stops and releases the current
 * recorder, then builds a new one from the same attributes. Callers must therefore fetch the
 * recorder again through getAudioRecord after a reset.
 */
package com.obdatec.mediacodec.android.model.audiorecord

import android.media.AudioFormat
import android.media.AudioRecord
import android.os.Build

class AudioRecordManager(
    val audioAttributes: AudioAttributes,
) : AudioRecordProvider {
    /**
     * The recorder is built while the object is constructed, so an exception from the last build
     * attempt escapes the constructor.
     */
    var mAudioRecord: AudioRecord =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getAudioRecordMarshmallowPlus(audioAttributes)
        else
            getAudioRecordNougatLess(audioAttributes)


    private fun getAudioRecordMarshmallowPlus(audioAttributes: AudioAttributes): AudioRecord {
        return try {
            AudioRecord.Builder().setAudioSource(
                audioAttributes.audioSource
            ).setAudioFormat(
                AudioFormat.Builder().setEncoding(audioAttributes.audioFormat)
                    .setSampleRate(audioAttributes.sampleRate)
                    .setChannelMask(audioAttributes.channelConfig).build()
            ).setBufferSizeInBytes(
                audioAttributes.bufferSize
            ).build()
        } catch (e1: UnsupportedOperationException) {
            // The fallback buffer sizes are multiples of the platform minimum for this sample
            // rate, channel mask and encoding. For example, a minimum of 3840 bytes leads to tries
            // at 38400, then 19200, then 3840.
            val minBufferSize = AudioRecord.getMinBufferSize(
                audioAttributes.sampleRate,
                audioAttributes.channelConfig, audioAttributes.audioFormat
            )
            try {
                AudioRecord.Builder().setAudioSource(
                    audioAttributes.audioSource
                ).setAudioFormat(
                    AudioFormat.Builder().setEncoding(audioAttributes.audioFormat)
                        .setSampleRate(audioAttributes.sampleRate)
                        .setChannelMask(audioAttributes.channelConfig).build()
                ).setBufferSizeInBytes(
                    minBufferSize * 10
                ).build()
            } catch (e2: UnsupportedOperationException) {
                try {
                    AudioRecord.Builder().setAudioSource(
                        audioAttributes.audioSource
                    ).setAudioFormat(
                        AudioFormat.Builder().setEncoding(audioAttributes.audioFormat)
                            .setSampleRate(audioAttributes.sampleRate)
                            .setChannelMask(audioAttributes.channelConfig).build()
                    ).setBufferSizeInBytes(
                        minBufferSize * 5
                    ).build()
                } catch (e3: UnsupportedOperationException) {
                    // This last attempt has no catch, so an UnsupportedOperationException here
                    // reaches the caller.
                    AudioRecord.Builder().setAudioSource(
                        audioAttributes.audioSource
                    ).setAudioFormat(
                        AudioFormat.Builder().setEncoding(audioAttributes.audioFormat)
                            .setSampleRate(audioAttributes.sampleRate)
                            .setChannelMask(audioAttributes.channelConfig).build()
                    ).setBufferSizeInBytes(
                        minBufferSize
                    ).build()
                }
            }
        }
    }

    /**
     * This path passes bufferSize straight to the constructor and has no smaller-buffer fallbacks.
     */
    private fun getAudioRecordNougatLess(audioAttributes: AudioAttributes): AudioRecord {
        return AudioRecord(
            audioAttributes.audioSource,
            audioAttributes.sampleRate,
            audioAttributes.channelConfig, audioAttributes.audioFormat,
            audioAttributes.bufferSize
        )
    }

    override fun getPcmAudioEncoding(): Int {
        return audioAttributes.audioFormat
    }

    /**
     * Returns whichever instance is current, which changes after resetAudioRecord.
     */
    override fun getAudioRecord(): AudioRecord = mAudioRecord

    /**
     * Stops and releases the current recorder, then replaces it. Any reference taken earlier from
     * getAudioRecord then points at a released instance.
     */
    fun resetAudioRecord() {
        mAudioRecord.stop()
        mAudioRecord.release()
        mAudioRecord = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getAudioRecordMarshmallowPlus(audioAttributes)
        else
            getAudioRecordNougatLess(audioAttributes)
    }
}
