/*
 * Callback type whose single method, onStatusChange, receives an
 * AudioPlayerWithCoroutineAdapter.Status value.
 */
package com.obdatec.audioplayer.android.adapter

interface AudioPlayerAdapterStatusObserver {
  fun onStatusChange(newStatus: AudioPlayerWithCoroutineAdapter.Status)
}
