/*
 * A listener that ignores both item batches and the no-more-items signal. ListManager uses it as
 * its default listener.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.database.MediaItem

class DummyOnMediaItemsAvailableListener: OnMediaItemsAvailableListener {
    override fun onMediaItemsAvailable(mediaItems: List<MediaItem>) {
    }

    override fun onNoMoreMediaItemsAvailable() {}

}
