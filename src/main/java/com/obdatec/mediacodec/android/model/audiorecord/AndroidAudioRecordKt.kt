/*
 * Maps an AudioRecord's PCM encoding to bytes per sample; for example, 24-bit packed gives 3 and
 * float gives 4.
 */
@file:JvmName("AndroidAudioRecordKt")

package com.obdatec.mediacodec.android.model.audiorecord

import android.media.AudioFormat
import android.media.AudioRecord

val AudioRecord.sampleLengthInBytes: Int
    get() {
        // Encodings not listed below fall back to 2, the 16-bit size.
        var bytesPerSample = 2
        when (audioFormat) {
            AudioFormat.ENCODING_PCM_8BIT -> bytesPerSample = 1
            AudioFormat.ENCODING_PCM_16BIT -> bytesPerSample = 2
            AudioFormat.ENCODING_PCM_FLOAT -> bytesPerSample = 4
            AudioFormat.ENCODING_PCM_24BIT_PACKED -> bytesPerSample = 3
            AudioFormat.ENCODING_PCM_32BIT -> bytesPerSample = 4
        }
        return bytesPerSample
    }
