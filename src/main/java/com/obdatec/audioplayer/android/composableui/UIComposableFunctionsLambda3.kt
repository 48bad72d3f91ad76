/*
 * Holds a modifier, three Long values, two callbacks and one change-flag int, and forwards them
 * with a composer and a flags int to uiLambda3 each time it is invoked.
 */
package com.obdatec.audioplayer.android.composableui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class UIComposableFunctionsLambda3(
    val modifier: Modifier,
    val currentPosition: Long,
    val audioLength: Long,
    val fromSliderPosToMilliseconds: Long,
    val formatTime: Function1<*, *>,
    val fromMillisecondsToSliderPos: Function0<*>,
    val changed: Int,
) : Function2<Composer?, Int, Unit> {
  /**
   * The argument order follows the constructor, with changed placed just before the composer.
   */
  public override operator fun invoke(composer: Composer?, flags: Int): Unit =
      uiLambda3(modifier, currentPosition, audioLength, fromSliderPosToMilliseconds, formatTime,
      fromMillisecondsToSliderPos, changed, composer, flags)
}
