/*
 * Stores a new category for one media item, then replaces its entry in the model's flow repository
 * with a copy carrying that category id.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.withGroupId

suspend fun assignCategoryToMediaItem(
    repository: MediaItemCategoryRepository,
    mediaItem: MediaItem,
    newCategoryId: Int?,
    model: MediaListViewModel,
    onError: (Throwable) -> Unit
) {
    val err = try {
        repository.setCategoryForMediaItem(mediaItem.address, newCategoryId)
        null
    } catch (t: Exception) { t }

    // Returning here leaves the list entry untouched when storing the category fails.
    if (err != null) {
        onError(err)
        return
    }

    try {
        val newMediaItem = mediaItem.withGroupId(newCategoryId)
        model.flowRepository.replaceElement(newMediaItem, mediaItem)
    } catch (t: Exception) {
        onError(t)
    }
}
