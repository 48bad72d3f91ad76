package com.obdatec.audioplayer.android.adapter

/**
 * The argument is nullable, so implementations must handle a null output.
 */
interface AudioPlayerAdapterAudioOutputObserver {
  fun onAudioOutputChange(audioOutput: AudioPlayerWithCoroutineAdapter.AudioOutput?)
}
