/*
 * Holds a wrapper composable that just invokes the content passed to it, adding no layout.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable

internal object PassThroughWrapper {
    val content: @Composable (@Composable () -> Unit) -> Unit = {
        it()
    }
}
