/*
 * Gives access to a recorder and the PCM encoding it records with.
 */
package com.obdatec.mediacodec.android.model.audiorecord

import android.media.AudioRecord

interface AudioRecordProvider {
    fun getAudioRecord(): AudioRecord
    fun getPcmAudioEncoding(): Int
}
