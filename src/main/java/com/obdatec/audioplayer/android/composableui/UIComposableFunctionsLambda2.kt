/*
 * Keeps a modifier, a player status, an audio output, several Long values, five callbacks and
 * three change-flag ints, and exposes them as a function of a composer and a flags int. Invoking
 * it calls uiLambda2 with every stored value in constructor order, then the composer and flags, so
 * repeated calls always reuse the same captured state.
 */
package com.obdatec.audioplayer.android.composableui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.obdatec.audioplayer.android.adapter.AudioPlayerWithCoroutineAdapter
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

/**
 * The seven Long fields sit between status and audioOutput in this exact order, which the
 * forwarding call must match one for one.
 */
class UIComposableFunctionsLambda2(
    val modifier: Modifier,
    val status: AudioPlayerWithCoroutineAdapter.Status,
    val audioPlayerPlaybackPos: Long,
    val onRateChanged: Long,
    val onRateNextPossibleChange: Long,
    val onSelectedAudioOutputChanged: Long,
    val canGetCurrentPosition: Long,
    val audioPlayerDuration: Long,
    val audioOutput: AudioPlayerWithCoroutineAdapter.AudioOutput,
    val audioPlayerNextStatus: Function0<*>,
    val audioPlayerStatusList: Function0<*>,
    val audioPlayerCurrentPosition: Function0<*>,
    val audioPlayerHasPreloadFinished: Function0<*>,
    val audioPlayerNextPossibleSeek: Function0<*>,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : Function2<Composer?, Int, Unit> {
  /**
   * The composer may be null and is passed straight through, so null handling is up to uiLambda2.
   */
  public override operator fun invoke(composer: Composer?, flags: Int): Unit =
      uiLambda2(modifier, status, audioPlayerPlaybackPos, onRateChanged, onRateNextPossibleChange,
      onSelectedAudioOutputChanged, canGetCurrentPosition, audioPlayerDuration, audioOutput,
      audioPlayerNextStatus, audioPlayerStatusList, audioPlayerCurrentPosition,
      audioPlayerHasPreloadFinished, audioPlayerNextPossibleSeek, changed, changed1, changed2,
      composer, flags)
}
