/*
 * Makes the same single removeElement call as removeMediaItem, one item per call.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem

internal suspend inline fun MediaListViewModel.removeMediaItemInBatch(mediaItem: MediaItem) {
    flowRepository.removeElement(mediaItem)
}
