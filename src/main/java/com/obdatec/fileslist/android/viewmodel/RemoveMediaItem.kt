/*
 * Removes one media item from the flow repository through removeElement.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem

internal suspend inline fun MediaListViewModel.removeMediaItem(mediaItem: MediaItem) {
    flowRepository.removeElement(mediaItem)
}
