/*
 * Hands the given modifier to a caller-supplied composable inside a column, adding no layout of
 * its own.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun ColumnScope.CategoryDialogElement(
    mod: Modifier,
    element: @Composable (Modifier) -> Unit
) {
    element(mod)
}
