/*
 * Holds a parameterless composable lambda that emits nothing, usable as an empty slot.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable

internal object MediaListUILambda22 {
    val content: @Composable () -> Unit = {}
}
