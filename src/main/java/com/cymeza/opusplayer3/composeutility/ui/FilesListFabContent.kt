/*
 * Composable slot taking a Modifier that shows AddFloatingActionButton, wired to the press
 * callback, only when the flag is true; when it is false, the slot emits nothing.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class FilesListFabContent(
    private val withFloatingActionButton: Boolean,
    private val onFloatingActionButtonPressed: () -> Unit
) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(modifier: Modifier) {
        if (withFloatingActionButton)
            AddFloatingActionButton(
                modifier = modifier,
                onFloatingActionButtonPressed
            )
    }
}
