/*
 * Stores one category for many media items in a single repository call, then replaces each item's
 * list entry with an updated copy.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.withGroupId

suspend fun assignCategoryToMediaItems(
    repository: MediaItemCategoryRepository,
    mediaItems: List<MediaItem>,
    newCategoryId: Int?,
    model: MediaListViewModel,
    onError: (Throwable) -> Unit
) {
    try {
        val addresses = mediaItems.map { it.address }
        repository.setCategoryForMediaItems(addresses, newCategoryId)

        // An exception partway through this loop stops it, leaving earlier entries replaced and
        // later ones unchanged.
        for (mediaItem in mediaItems) {
            val newMediaItem = mediaItem.withGroupId(newCategoryId)
            model.flowRepository.replaceElement(newMediaItem, mediaItem)
        }
    } catch (t: Exception) {
        onError(t)
    }
}
