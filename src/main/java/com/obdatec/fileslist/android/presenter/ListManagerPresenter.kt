/*
 * Relays list events to a UIUpdater: adapter status changes and newly loaded media items are
 * forwarded unchanged. When the source reports that no more items exist, this is translated into a
 * READY status.
 */
package com.obdatec.fileslist.android.presenter

import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.adapter.ListManagerAdapterStatusObserver
import com.obdatec.fileslist.android.adapter.ListManagerStatus

class ListManagerPresenter(
    private val uiUpdater: UIUpdater
) : ListManagerAdapterStatusObserver, OnMediaItemsAvailableListener {
    override fun onStatusChange(newStatus: ListManagerStatus) {
        uiUpdater.onStatusChange(newStatus)
    }

    override fun onMediaItemsAvailable(mediaItems: List<MediaItem>) {
        uiUpdater.onMediaItemsAvailable(mediaItems)
    }

    override fun onNoMoreMediaItemsAvailable() {
        uiUpdater.onStatusChange(ListManagerStatus.READY)
    }


}
