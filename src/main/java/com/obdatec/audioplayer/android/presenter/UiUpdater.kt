/*
 * Receives the player events that the presenter forwards; the view model's inner class implements
 * it to turn each event into state-flow values or parameter callbacks.
 */
package com.obdatec.audioplayer.android.presenter

import com.obdatec.audioplayer.android.adapter.AudioPlayerWithCoroutineAdapter
import java.nio.ByteBuffer

interface UiUpdater {
    fun onStatusChange(newStatus: AudioPlayerWithCoroutineAdapter.Status)
    fun onSamplePlayed(buffer: ByteBuffer?, sampleLengthInBytes: Int)
    fun onCodecError()
    fun onUpdateTime(currentTimeInMilliseconds: Long)
    fun onEndOfAudioReached()
    fun onAudioOutputChange(newAudioOutput: AudioPlayerWithCoroutineAdapter.AudioOutput)

}
