/*
 * Funnels the callbacks of five player observer interfaces into one UiUpdater, so a single object
 * can be handed to the builder, the player and the coroutine adapter. Each override passes its
 * arguments on unchanged, and the class keeps no state of its own.
 */
package com.obdatec.audioplayer.android.presenter

import com.obdatec.audioplayer.android.adapter.AudioPlayerAdapterAudioOutputObserver
import com.obdatec.audioplayer.android.adapter.AudioPlayerAdapterStatusObserver
import com.obdatec.audioplayer.android.adapter.AudioPlayerWithCoroutineAdapter
import com.obdatec.audioplayer.model.playingmanager.OnCodecErrorListener
import com.obdatec.audioplayer.model.playingmanager.PlayingTimeObserver
import com.obdatec.mediacodec.android.model.audiotrackreader.AudioTrackBufferReader
import java.nio.ByteBuffer

class AndroidAudioPlayerPresenter(private val uiUpdater: UiUpdater) : AudioPlayerAdapterStatusObserver,
    AudioTrackBufferReader.OnSamplesPlayedListener, OnCodecErrorListener, PlayingTimeObserver, AudioPlayerAdapterAudioOutputObserver {

    override fun onStatusChange(newStatus: AudioPlayerWithCoroutineAdapter.Status) {
        uiUpdater.onStatusChange(newStatus)
    }

    override fun onSamplePlayed(buffer: ByteBuffer?, sampleLengthInBytes: Int) {
        uiUpdater.onSamplePlayed(buffer, sampleLengthInBytes)
    }

    override fun onCodecError() {
        uiUpdater.onCodecError()
    }

    /**
     * The playing-time observer's update call reaches the UiUpdater as onUpdateTime, carrying the
     * current position in milliseconds.
     */
    override fun update(currentTimeInMilliseconds: Long) {
        uiUpdater.onUpdateTime(currentTimeInMilliseconds)
    }

    override fun onEndOfAudioReached() {
        uiUpdater.onEndOfAudioReached()
    }

    override fun onAudioOutputChange(audioOutput: AudioPlayerWithCoroutineAdapter.AudioOutput) {
        uiUpdater.onAudioOutputChange(audioOutput)
    }
}
