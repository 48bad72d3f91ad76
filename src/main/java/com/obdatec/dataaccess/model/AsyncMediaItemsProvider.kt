package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.filter.MediaFilter

/**
 * An interface that provides media items asynchronously.
 */
interface AsyncMediaItemsProvider {

    /**
     * Returns `true` if this provider supports filtering with a [MediaFilter], `false` otherwise.
     */
    fun isFilterSupported(): Boolean


    /**
     * This method provides some files that match a [mediaData]. this method is called asynchronously.
     * the results are returned to [onMediaItemsAvailableListener].
     */
    fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    )

    /**
     * This method provides some files that match a [MediaFilter]. this method is called asynchronously.
     * the results are returned to [onMediaItemsAvailableListener].
     */
    fun getMediaItems(
        streamType: StreamType,
        mediaFilter: MediaFilter,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    )

    /**
     * Returns `true` if this provider supports being set up through [setManualContainFilter], `false` otherwise.
     */
    fun isManualFilterSupported(): Boolean

    /**
     * Set up the [AsyncMediaItemsProvider] with the right information so it later can extract some files according to it.
     */
    fun setManualContainFilter(displayName: String?, mimeType: String?, relativePath: String?)
}
