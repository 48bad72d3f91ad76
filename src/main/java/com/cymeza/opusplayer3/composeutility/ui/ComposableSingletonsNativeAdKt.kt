package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * This singleton contains all the static lambdas
 *
 */
internal object `ComposableSingletons$NativeAdKt` {
  /**
   * The modifier is ignored and nothing is emitted, so this takes no space.
   */
  @JvmField
  val lambda_1: @Composable ((Modifier) -> Unit) = {
      }
}
