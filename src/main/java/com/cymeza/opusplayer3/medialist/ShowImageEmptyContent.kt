/*
 * Holds a shared composable that emits nothing when invoked.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable

internal object ShowImageEmptyContent {
    @JvmField
    val content: @Composable () -> Unit = {
    }
}
