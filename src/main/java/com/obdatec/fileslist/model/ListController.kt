/*
 * Declares the list operations a UI can call. These are loading items or filtering them by name,
 * with results delivered to onMediaItemsAvailableListener, plus deleting, sharing, renaming and
 * adding items. ListManager implements it on top of ListManagerComponents.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.database.MediaItem

interface ListController {
    var onMediaItemsAvailableListener: OnMediaItemsAvailableListener

    /**
     * The condition is passed on to the item provider, which decides when to check it.
     */
    fun getAllMediaItems(shouldContinueProvidingItemsCondition: () -> Boolean)

    fun filterByName(nameSubString: String, shouldContinueProvidingItemsCondition: () -> Boolean)

    fun deleteMediaItem(mediaItem: MediaItem): Boolean

    fun shareMediaItem(mediaItem: MediaItem, activityClass: Class<*>?)

    fun deleteMediaItems(mediaItems: List<MediaItem>, onDeleteCompleted: (List<MediaItem>, List<MediaItem>) -> Unit): Boolean

    fun shareMediaItems(mediaItems: List<MediaItem>, activityClass: Class<*>?)

    fun renameMediaItem(mediaItem: MediaItem, newName: String): Boolean

    fun addMediaItem(mediaItem: MediaItem)
}
