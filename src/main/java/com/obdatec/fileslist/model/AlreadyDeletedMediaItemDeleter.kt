/*
 * A MediaItemDeleter that performs no deletion and always reports success: a batch call hands
 * every item to the callback as removed, with an empty not-removed list.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem

object AlreadyDeletedMediaItemDeleter : MediaItemDeleter {
    override fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (
            listOfRemovedItems: List<MediaItem>,
            listOfNotRemovedItems: List<MediaItem>
        ) -> Unit
    ): Boolean {
        // The callback runs synchronously, before the method returns.
        onDeleteCompleted(mediaItems, emptyList())
        return true
    }

    override fun deleteMediaItem(mediaItem: MediaItem): Boolean {
        return true
    }
}
