/*
 * Emits a Material 3 Button that calls pause on click, with zero content padding, the given
 * enabled state and colors, and the shared lambda-3 content, unless the change flags and the
 * composer let the whole group be skipped.
 */
package com.obdatec.audioplayer.android.composableui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function3

internal class PlayButtonWithAudioOutputAndStopPauseContent(
    public val pause: Function0<Unit>,
    public val enabled: Boolean,
    public val playAndStopButtonColors: ButtonColors,
) : Function3<Modifier, Composer, Int, Unit> {
  public override operator fun invoke(
    modifier: Modifier,
    composer: Composer,
    changed: Int,
  ): Unit {
    var dirty = changed
    // Record whether the modifier changed unless the caller already supplied that information
    if (dirty and 0xe == 0) {
      dirty = dirty or if (composer.changed(modifier)) 4 else 2
    }
    // Skipping needs more than the modifier check: with changed = 0, dirty becomes 2 or 4, which
    // mask to 2 and 0, never 18, so the button is always emitted.
    if (dirty and 0x5b == 18 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      val values = PaddingValues(0.dp)
      Button(pause, modifier, enabled, null, playAndStopButtonColors, null, null, values, null,
          `ComposableSingletons$UIComposableFunctionsKt`.`lambda-3`, composer,
          (dirty shl 3 and 0x70) or 0x30c00000, 360)
    }
  }
}
