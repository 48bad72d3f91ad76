/*
 * Captures player UI values, callbacks and two change-flag ints at construction, and replays them
 * as a function object that takes a composer and a flags int. Each call passes every captured
 * value to uiLambda1 in constructor order, then the composer and flags, so the same call can be
 * repeated with identical arguments.
 */
package com.obdatec.audioplayer.android.composableui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.obdatec.audioplayer.android.adapter.AudioPlayerWithCoroutineAdapter
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * The fields are only stored and read back, never changed, so every invocation sees the values
 * given at construction.
 */
class UIComposableFunctionsLambda1(
    val modifier: Modifier,
    val mainButtonText: String,
    val status: AudioPlayerWithCoroutineAdapter.Status,
    val audioOutput: AudioPlayerWithCoroutineAdapter.AudioOutput,
    val maxAudioLength: Long,
    val fromSliderPosToMilliseconds: Long,
    val fromMillisecondsToSliderPos: Long,
    val formatTime: Long,
    val onSelectedAudioOutputChanged: Function1<*, *>,
    val pause: Function0<*>,
    val play: Function0<*>,
    val changePlaybackPos: Function0<*>,
    val showDialog: Function0<*>,
    val showDialog1: Function0<*>,
    val playAndStopButtonColors: Function0<*>,
    val changed: Int,
    val changed1: Int,
) : Function2<Composer?, Int, Unit> {
  /**
   * The composer is nullable and is passed on without a check, so any handling of null is left to
   * uiLambda1.
   */
  public override operator fun invoke(composer: Composer?, flags: Int): Unit =
      uiLambda1(modifier, mainButtonText, status, audioOutput, maxAudioLength,
      fromSliderPosToMilliseconds, fromMillisecondsToSliderPos, formatTime,
      onSelectedAudioOutputChanged, pause, play, changePlaybackPos, showDialog, showDialog1,
      playAndStopButtonColors, changed, changed1, composer, flags)
}
