/*
 * Holds a composable that draws the default Clear icon with a hard-coded English content
 * description rather than the remove_from_category string resource.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object RemoveFromCategoryIcon {

    val content: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = "Remove from category"
        )
    }
}
