package com.obdatec.audioplayer.android.adapter

/**
 * Called with each new audio output.
 */
interface AudioPlayerAdapterAudioOutputObserver {
  fun onAudioOutputChange(audioOutput: AudioPlayerWithCoroutineAdapter.AudioOutput)
}
