/*
 * Media-item listener with empty callbacks: delivered batches and the end signal are both ignored,
 * so nothing is stored or resumed.
 */
package com.cymeza.opusplayer3.medialist

import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.database.MediaItem

class DummyMediaItemsListener : OnMediaItemsAvailableListener {
    override fun onMediaItemsAvailable(mediaItems: List<MediaItem>) {
    }

    override fun onNoMoreMediaItemsAvailable() {
    }
}
