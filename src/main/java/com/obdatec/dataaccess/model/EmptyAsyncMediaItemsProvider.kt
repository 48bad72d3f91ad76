/*
 * Stands in as a provider with no media: both getMediaItems overloads report the end at once
 * without sending any items. It declares no support for filters or for the manual filter, and
 * setManualContainFilter keeps nothing.
 */
package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.filter.MediaFilter

object EmptyAsyncMediaItemsProvider : AsyncMediaItemsProvider {
    override fun isFilterSupported()
        = false

    override fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        // Runs on the caller's thread before returning, and shouldContinueProviding is never
        // consulted.
        onMediaItemsAvailableListener.onNoMoreMediaItemsAvailable()
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaFilter: MediaFilter,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        onMediaItemsAvailableListener.onNoMoreMediaItemsAvailable()
    }

    override fun isManualFilterSupported(): Boolean
        = false

    override fun setManualContainFilter(displayName: String?, mimeType: String?, relativePath: String?) {
    }
}
