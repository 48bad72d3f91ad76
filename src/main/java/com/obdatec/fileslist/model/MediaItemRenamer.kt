package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem

/**
 * Defines operations for renaming media items.
 */
interface MediaItemRenamer {
    /**
     * Attempts to rename the given [mediaItem].
     *
     * @param mediaItem The media item to be renamed.
     * @param newName The new name.
     * @return The result reported by the implementation.
     */
    @Throws(SecurityException::class, IllegalArgumentException::class)
    fun renameMediaItem(mediaItem: MediaItem, newName: String): Boolean
}
