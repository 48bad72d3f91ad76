package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem

/**
 * Provides capabilities for sharing one or more media items.
 */
interface MediaItemSharer {
    /**
     * Initiates the sharing flow for a single media item.
     *
     * @param mediaItem The media item that should be shared.
     * @param activityClass The [Class] of an Activity used by the share operation.
     */
    fun shareMediaItem(
        mediaItem: MediaItem,
        activityClass: Class<*>?,
    )

    /**
     * Initiates the sharing flow for multiple media items.
     *
     * @param mediaItems The media items that should be shared together.
     * @param activityClass The [Class] of an Activity used by the share operation.
     */
    fun shareMediaItems(
        mediaItems: List<MediaItem>,
        activityClass: Class<*>?,
    )
}
