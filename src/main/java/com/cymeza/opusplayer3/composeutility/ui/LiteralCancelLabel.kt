/*
 * Holds a row-scoped composable showing the hard-coded text "Cancel", which, unlike CancelLabel,
 * is not a string resource.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object LiteralCancelLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }
}
