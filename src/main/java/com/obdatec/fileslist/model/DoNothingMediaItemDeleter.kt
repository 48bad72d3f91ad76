/*
 * A MediaItemDeleter that removes nothing and returns false from both methods.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem

object DoNothingMediaItemDeleter: MediaItemDeleter {
    override fun deleteMediaItem(mediaItem: MediaItem): Boolean = false

    override fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (List<MediaItem>, List<MediaItem>) -> Unit
    ): Boolean {
        // The callback runs at once, with an empty first list and the whole input as the second
        // list.
        onDeleteCompleted.invoke(emptyList(), mediaItems)
        return false
    }
}
