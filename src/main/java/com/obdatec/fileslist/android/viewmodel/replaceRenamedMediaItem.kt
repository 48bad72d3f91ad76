/*
 * Swaps the renamed item into the model's flow repository in place of its old entry.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem

suspend fun replaceRenamedMediaItem(
    model: MediaListViewModel,
    newMediaItem: MediaItem,
    mediaItem: MediaItem,
) {
    model.flowRepository.replaceElement(newMediaItem, mediaItem)
}
