/*
 * Supplies the composable that draws a media item's image, given a modifier.
 */
package com.obdatec.fileslist.android.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obdatec.dataaccess.model.database.MediaItem

interface ItemImageProvider {
    fun getItemImageComposable(mediaItem: MediaItem): @Composable (Modifier) -> Unit
}
