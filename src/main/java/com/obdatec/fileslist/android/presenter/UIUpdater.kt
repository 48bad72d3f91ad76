/*
 * Receives status changes and newly available media items that ListManagerPresenter forwards.
 */
package com.obdatec.fileslist.android.presenter

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.adapter.ListManagerStatus

interface UIUpdater {
    fun onStatusChange(newStatus: ListManagerStatus)
    fun onMediaItemsAvailable(mediaItems: List<MediaItem>)
}
