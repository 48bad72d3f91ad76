/*
 * Receives batches of MediaItem from AsyncMediaItemsProvider, then an end-of-results signal.
 */
package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.database.MediaItem

interface OnMediaItemsAvailableListener {
    fun onMediaItemsAvailable(mediaItems: List<MediaItem>)
    fun onNoMoreMediaItemsAvailable()
}
