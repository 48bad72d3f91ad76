/*
 * Puts mutable name, MIME-keyword and path filters, plus an include-address and an exclude-name
 * predicate, on top of a MediaItemsFinder. It does this for both the listener-based and the
 * list-returning calls. Listener calls go straight to the finder, with the listener wrapped in a
 * WithFilterOnMediaItemsAvailableListener that holds the current filter values. List calls take
 * the finder's result and run it through MediaItemListFilter when any of the three values is set,
 * then apply the two predicates. setManualContainFilter and resetFilter change the values that
 * later calls read, but a fixed constructor value cannot be overridden.
 */
package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.MediaItemListFilter
import com.obdatec.dataaccess.model.database.MediaItemsFinder
import com.obdatec.dataaccess.model.filter.MediaFilter

class WithFilterFinderMediaItemsProvider(
    private val mediaItemsFinder: MediaItemsFinder,
    private val fixedDisplayNameFilter: String? = null,
    private val fixedMimeTypeFilterList: List<String>? = null,
    private val fixedRelativePathFilter: String? = null,
    var excludedNamePredicate: ((name: String) -> Boolean)? = null,
    var includeAddressPredicate: ((address: String) -> Boolean)? = null
) :
    MediaItemsProvider,
    AsyncMediaItemsProvider {
    /**
     * These start at the fixed constructor values, and every getMediaItems call reads them at the
     * moment it runs.
     */
    var displayName: String? = fixedDisplayNameFilter
    var mimeTypeKeywordList: List<String>? = fixedMimeTypeFilterList
    var relativePath: String? = fixedRelativePathFilter

    fun resetFilter() {
        this.displayName = fixedDisplayNameFilter
        this.mimeTypeKeywordList = fixedMimeTypeFilterList
        this.relativePath = fixedRelativePathFilter
    }

    /**
     * True when at least one of the three values is non-null. When all are null, the
     * MediaItemListFilter step is skipped and the finder's list goes on unchanged to the
     * predicates.
     */
    private fun isThereAnyFilter(): Boolean =
        displayName != null || mimeTypeKeywordList != null || relativePath != null


    private fun String.removeEventualPrefixAndSuffix(): String =
        this.removePrefix("%").removeSuffix("%")

    override fun isFilterSupported(): Boolean = isFilterSupported


    private val isFilterSupported = false

    override fun isManualFilterSupported(): Boolean = isManualFilterSupported

    private val isManualFilterSupported = true


    override fun setManualContainFilter(
        displayName: String?,
        mimeType: String?,
        relativePath: String?
    ) {
        // The fixed value comes first, the argument otherwise: a fixed path "Music/" ignores a
        // passed "Download/", while with no fixed path a null argument removes the path filter.
        // mimeType is wrapped into a one-item list.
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
        // The wrapping listener gets the filter values and predicates as they are at this moment,
        // not as they may be changed later.
        mediaItemsFinder.getMediaItems(
            streamType,
            mediaData,
            maxNumberOfItemPerCallback,
            WithFilterOnMediaItemsAvailableListener(
                onMediaItemsAvailableListener,
                displayName,
                mimeTypeKeywordList,
                relativePath,
                excludedNamePredicate,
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
            streamType,
            mediaFilter,
            maxNumberOfItemPerCallback,
            WithFilterOnMediaItemsAvailableListener(
                onMediaItemsAvailableListener,
                displayName,
                mimeTypeKeywordList,
                relativePath,
                excludedNamePredicate,
                includeAddressPredicate
            ),
            shouldContinueProviding
        )
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData
    ): List<MediaItem>? {
        // A null result from the finder skips the let block and stays null, because
        // applyPostFilters accepts a null receiver and returns null.
        return mediaItemsFinder.getMediaItems(
            streamType,
            mediaData
        )
            ?.let { list: List<MediaItem> ->
                if (isThereAnyFilter())
                    // Builds the condition list from the three current values and passes it,
                    // together with the finder's list, to andFilter.
                    MediaItemListFilter.andFilter(
                        list,
                        MediaItemListFilter.getConditionList(
                            displayName, mimeTypeKeywordList, relativePath
                        )
                    )
                else
                    list
            }
            .applyPostFilters()
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaFilter: MediaFilter
    ): List<MediaItem>? {
        return mediaItemsFinder.getMediaItems(
            streamType,
            mediaFilter
        )
            ?.let { list: List<MediaItem> ->
                if (isThereAnyFilter())
                    // Same filtering as the MediaData overload, applied to the list found for the
                    // MediaFilter.
                    MediaItemListFilter.andFilter(
                        list,
                        MediaItemListFilter.getConditionList(
                            displayName, mimeTypeKeywordList, relativePath
                        )
                    )
                else
                    list
            }
            .applyPostFilters()
    }

    /**
     * Runs the address predicate first, keeping items whose address it accepts, then the name
     * predicate, dropping items whose data.displayName it accepts. A predicate that is null leaves
     * the list unchanged. Example: items with addresses a1, a2 and a3, an include predicate
     * accepting a1 and a3, and an exclude predicate accepting the a3 item's name leave only the a1
     * item.
     */
    private fun List<MediaItem>?.applyPostFilters(): List<MediaItem>? {
        val filteredList:  List<MediaItem>?
        filteredList = this?.let { list ->
            includeAddressPredicate?.let { predicate ->
                list.filter { predicate.invoke(it.address) }
            } ?: list
        }.let { list ->
            excludedNamePredicate?.let { predicate ->
                list?.filter { !predicate.invoke(it.data.displayName) }
            } ?: list
        }

        // This is null only when the receiver was null.
        return filteredList
    }

}
