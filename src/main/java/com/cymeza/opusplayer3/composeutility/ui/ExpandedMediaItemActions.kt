/*
 * Shows the caller's action bar for a media item only when the item is non-null; a null item shows
 * nothing.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable

import com.obdatec.dataaccess.model.database.MediaItem

@Composable
internal fun ExpandedMediaItemActions(
    item: MediaItem?,
    actionBar: @Composable (MediaItem) -> Unit
) {
    item?.let {
        actionBar(it)
    }
}
