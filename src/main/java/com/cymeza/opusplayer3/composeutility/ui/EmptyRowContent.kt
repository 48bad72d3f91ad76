/*
 * Holds a row-scoped composable lambda that emits no UI when invoked.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object EmptyRowContent {
    val content: @Composable RowScope.() -> Unit = {}
}
