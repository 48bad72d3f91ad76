/*
 * Stores a modifier, an optional color, dialog properties, enable flags, slot lambdas, callbacks
 * and three change-flag ints, then acts as a function object of a composer and a flags int. On
 * each call it passes all stored values to uiLambda4 in constructor order, followed by that
 * composer and those flags.
 */
package com.obdatec.audioplayer.android.composableui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.DialogProperties
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

/**
 * Because color is a nullable Color, a null value is stored as given and reaches uiLambda4
 * unchanged, just like the three change ints that travel beside the per-call flags.
 */
class UIComposableFunctionsLambda11(
    val modifier: Modifier,
    val color: Color?,
    val enableAudioOutputPickerButton: Boolean,
    val dialogProperties: DialogProperties,
    val enableAudioOutputList: Boolean,
    val enableAudioOutputListButton: Boolean,
    val enableTroubleshootingButton: Function0<*>,
    val slider: Function3<*, *, *, *>,
    val enableAudioPickerButton: Function3<*, *, *, *>,
    val waveformPreview: Function3<*, *, *, *>,
    val onCustomAudioOutputSelected: Function0<*>,
    val showDiagnostics: Function0<*>,
    val troubleshootingButton: Function3<*, *, *, *>,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : Function2<Composer?, Int, Unit> {
  /**
   * No values are computed here: the result is whatever uiLambda4 does with the forwarded
   * arguments.
   */
  public override operator fun invoke(composer: Composer?, flags: Int): Unit =
      uiLambda4(modifier, color, enableAudioOutputPickerButton, dialogProperties,
      enableAudioOutputList, enableAudioOutputListButton, enableTroubleshootingButton, slider,
      enableAudioPickerButton, waveformPreview, onCustomAudioOutputSelected, showDiagnostics,
      troubleshootingButton, changed, changed1, changed2, composer, flags)
}
