package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem

/**
 * Defines operations for deleting media items.
 */
interface MediaItemDeleter {
    /**
     * Deletes a single media item.
     *
     * @param mediaItem The media item to be removed.
     * @return The result reported by the implementation.
     */
    @Throws(SecurityException::class, IllegalArgumentException::class)
    fun deleteMediaItem(
        mediaItem: MediaItem
    ): Boolean

    /**
     * Deletes multiple media items.
     *
     * @param mediaItems The media items to be removed.
     * @param onDeleteCompleted Invoked with two lists of media items when the deletion has finished.
     * @return The result reported by the implementation.
     */
    @Throws(SecurityException::class, IllegalArgumentException::class)
    fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (
            deletedMediaItems: List<MediaItem>,
            mediaItemsToRetry: List<MediaItem>
        ) -> Unit
    ): Boolean
}
