/*
 * Synchronous counterpart of AsyncMediaItemsProvider that returns the matching MediaItem list
 * directly, or null.
 */
package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.filter.MediaFilter

interface MediaItemsProvider {
    fun isFilterSupported(): Boolean
    fun getMediaItems(streamType: StreamType, mediaData: MediaData): List<MediaItem>?
    fun getMediaItems(streamType: StreamType, mediaFilter: MediaFilter): List<MediaItem>?
}
