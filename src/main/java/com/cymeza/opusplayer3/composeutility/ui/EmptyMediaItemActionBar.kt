/*
 * Holds a composable that accepts a MediaItem, ignores it and draws nothing.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable
import com.obdatec.dataaccess.model.database.MediaItem

internal object EmptyMediaItemActionBar {
    val content: @Composable (MediaItem) -> Unit = {}
}
