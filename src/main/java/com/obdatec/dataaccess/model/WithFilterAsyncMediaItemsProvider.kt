/*
 * Wraps another AsyncMediaItemsProvider and forwards each request to it unchanged, except that the
 * listener is wrapped in a WithFilterOnMediaItemsAvailableListener. That wrapper carries the
 * current name, MIME keyword, path and predicate filters. Filter state lives in three mutable
 * properties seeded from the fixed constructor values. setManualContainFilter changes them and
 * resetFilter restores them.
 */
package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.filter.MediaFilter

class WithFilterAsyncMediaItemsProvider(
    private val mediaItemsProvider: AsyncMediaItemsProvider,
    private val fixedDisplayNameFilter: String? = null,
    private val fixedMimeTypeFilterList: List<String>? = null,
    private val fixedRelativePathFilter: String? = null,
    var excludeNamePredicate: ((name: String) -> Boolean)? = null,
    var includeAddressPredicate: ((address: String) -> Boolean)? = null
) :
    AsyncMediaItemsProvider {

    /**
     * These start equal to the fixed values and are what each getMediaItems call hands to the
     * wrapping listener.
     */
    var displayName: String? = fixedDisplayNameFilter
    var mimeTypeKeywordList: List<String>? = fixedMimeTypeFilterList
    var relativePath: String? = fixedRelativePathFilter

    /**
     * Discards any manual values: each property goes back to its fixed constructor value, which
     * may be null.
     */
    fun resetFilter() {
        this.displayName = fixedDisplayNameFilter
        this.mimeTypeKeywordList = fixedMimeTypeFilterList
        this.relativePath = fixedRelativePathFilter
    }

    override fun isFilterSupported(): Boolean = isFilterSupported


    private val isFilterSupported = false

    override fun isManualFilterSupported(): Boolean = isManualFilterSupported

    private val isManualFilterSupported = true


    override fun setManualContainFilter(
        displayName: String?,
        mimeType: String?,
        relativePath: String?
    ) {
        // A fixed value always wins over the argument: with fixedDisplayNameFilter "song", a call
        // passing "live" keeps "song". With no fixed value the argument is taken, so passing null
        // clears it. A single mimeType becomes a one-item list, so "audio" gives ["audio"].
        this.displayName = fixedDisplayNameFilter ?: displayName
        this.mimeTypeKeywordList = fixedMimeTypeFilterList ?: mimeType?.let { listOf(it) }
        this.relativePath = fixedRelativePathFilter ?: relativePath
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        // Filter values and predicates are passed as they stand now, so reassigning them later
        // leaves the listener of a request already under way unchanged.
        mediaItemsProvider.getMediaItems(
            streamType,
            mediaData,
            maxNumberOfItemPerCallback,
            WithFilterOnMediaItemsAvailableListener(
                onMediaItemsAvailableListener,
                displayName,
                mimeTypeKeywordList,
                relativePath,
                excludeNamePredicate,
                includeAddressPredicate
            ),
            shouldContinueProviding
        )
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaFilter: MediaFilter,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        // Same as the MediaData overload, except that the MediaFilter goes to the inner provider
        // as given.
        mediaItemsProvider.getMediaItems(
            streamType,
            mediaFilter,
            maxNumberOfItemPerCallback,
            WithFilterOnMediaItemsAvailableListener(
                onMediaItemsAvailableListener,
                displayName,
                mimeTypeKeywordList,
                relativePath,
                excludeNamePredicate,
                includeAddressPredicate
            ),
            shouldContinueProviding
        )
    }
}
