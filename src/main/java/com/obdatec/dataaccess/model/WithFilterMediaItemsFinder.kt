/*
 * Wraps a MediaItemsFinder and narrows its results. It first applies contain-style filters on
 * display name, MIME type keywords and relative path, then an optional address include predicate
 * and an optional display name exclude predicate. Filters set at construction are fixed: manual
 * values can't override them, and resetFilter restores them. Synchronous calls filter the returned
 * list directly. Asynchronous calls give the inner finder a
 * WithFilterOnMediaItemsAvailableListener, which applies the same filters to each batch using the
 * values copied when the call starts.
 */
package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.MediaItemListFilter
import com.obdatec.dataaccess.model.database.MediaItemsFinder
import com.obdatec.dataaccess.model.filter.MediaFilter

class WithFilterMediaItemsFinder(
    private val mediaItemsFinder: MediaItemsFinder,
    private val fixedDisplayNameFilter: String? = null,
    private val fixedMimeTypeFilterList: List<String>? = null,
    private val fixedRelativePathFilter: String? = null,

    var excludeNamePredicate: ((String) -> Boolean)? = null,
    var includeAddressPredicate: ((String) -> Boolean)? = null
) : MediaItemsProvider, AsyncMediaItemsProvider {

    override fun isFilterSupported(): Boolean = false
    override fun isManualFilterSupported(): Boolean = true

    /**
     * Current filter values start from the fixed ones; assigning these properties directly
     * bypasses the fixed-value precedence that setManualContainFilter keeps.
     */
    var displayName: String? = fixedDisplayNameFilter
    var mimeTypeKeywordList: List<String>? = fixedMimeTypeFilterList
    var relativePath: String? = fixedRelativePathFilter

    fun resetFilter() {
        displayName = fixedDisplayNameFilter
        mimeTypeKeywordList = fixedMimeTypeFilterList
        relativePath = fixedRelativePathFilter
    }

    /**
     * A null value turns that condition off; when all three are null, the condition list and
     * andFilter are skipped entirely.
     */
    private fun isThereAnyFilter(): Boolean {
        return displayName != null
                || mimeTypeKeywordList != null
                || relativePath != null
    }

    private fun String.removeEventualPrefixAndSuffix(): String {
        return this.removePrefix("%").removeSuffix("%")
    }

    /**
     * A non-null fixed value always wins over the argument, so with a fixed relative path set,
     * passing another path changes nothing. A single mimeType becomes a one-element keyword list,
     * e.g. "image" becomes ["image"].
     */
    override fun setManualContainFilter(displayName: String?, mimeType: String?, relativePath: String?) {
        this.displayName = fixedDisplayNameFilter ?: displayName
        mimeTypeKeywordList = fixedMimeTypeFilterList ?: mimeType?.let { listOf(it) }
        this.relativePath = fixedRelativePathFilter ?: relativePath
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        // The listener is built from the values current at this moment. Calling resetFilter or
        // setManualContainFilter while a pass is running does not change how its remaining batches
        // are filtered.
        mediaItemsFinder.getMediaItems(
            streamType, mediaData, maxNumberOfItemPerCallback,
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
        mediaItemsFinder.getMediaItems(
            streamType, mediaFilter, maxNumberOfItemPerCallback,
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

    override fun getMediaItems(streamType: StreamType, mediaData: MediaData): List<MediaItem>? {
        // If the inner finder returns null, null is returned and no filter or predicate runs.
        return mediaItemsFinder.getMediaItems(streamType, mediaData)
            ?.let {
                if (isThereAnyFilter()) {
                    MediaItemListFilter.andFilter(
                        it,
                        MediaItemListFilter.getConditionList(
                            displayName,
                            mimeTypeKeywordList,
                            relativePath
                        )
                    )
                }
                else {
                    it
                }
            }
            ?.applyPostFilters()
    }

    override fun getMediaItems(streamType: StreamType, mediaFilter: MediaFilter): List<MediaItem>? {
        return mediaItemsFinder.getMediaItems(streamType, mediaFilter)
            ?.let {
                if (isThereAnyFilter()) {
                    MediaItemListFilter.andFilter(
                        it,
                        MediaItemListFilter.getConditionList(
                            displayName,
                            mimeTypeKeywordList,
                            relativePath
                        )
                    )
                }
                else {
                    it
                }
            }
            ?.applyPostFilters()
    }

    /**
     * Each non-null predicate produces a new filtered list. Items are first kept only if the
     * include predicate accepts their address, then dropped if the exclude predicate matches their
     * display name. With both predicates null, the list is returned unchanged.
     */
    private fun List<MediaItem>.applyPostFilters(): List<MediaItem> {
        var result = this
        includeAddressPredicate?.let { includePredicate ->
            result = result.filter { includePredicate(it.address) }
        }
        excludeNamePredicate?.let { excludePredicate ->
            result = result.filter { !excludePredicate(it.data.displayName) }
        }
        return result
    }

}
