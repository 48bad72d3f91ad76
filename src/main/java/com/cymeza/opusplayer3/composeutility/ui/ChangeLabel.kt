/*
 * Holds one row-scoped composable lambda that shows the fixed text "Change", not a string
 * resource.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ChangeLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text("Change")
    }
}
