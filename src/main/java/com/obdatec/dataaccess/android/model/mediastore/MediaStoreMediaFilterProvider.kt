/*
 * Turns a search word into a MediaFilter on display name, MIME type or relative path for one
 * stream type. Each public method adjusts the word with getRightFilterWordAccordingToFilterType
 * and binds it to a pair from FilterPairs. It then hands that pair to an AND or OR builder in
 * Utility. Optional fixed pairs and types given at construction are merged into every filter
 * built, and both lists must be null or both non-null.
 */
package com.obdatec.dataaccess.android.model.mediastore

import com.obdatec.dataaccess.model.FilterType
import com.obdatec.dataaccess.model.MediaFilterProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.filter.FilterPair
import com.obdatec.dataaccess.model.filter.MediaFilter
import com.obdatec.dataaccess.model.filter.Utility

/**
 * orFixedFilter affects only display name and MIME type filters; relative path filters always
 * append the fixed pairs into one OR filter.
 */
class MediaStoreMediaFilterProvider(
    private val fixedFilterPairs: List<FilterPair>? = null,
    private val fixedFilterTypes: List<FilterType>? = null,
    private val orFixedFilter: Boolean = false
) :
    MediaFilterProvider {
    override fun getFilterByDisplayedName(
        streamType: StreamType,
        filterWord: String,
        filterType: FilterType
    ): MediaFilter {
        return getAndMediaFilter(
            FilterPairs.NameFilterPair(
                getRightFilterWordAccordingToFilterType(filterWord, filterType),
                streamType
            ),
            filterType
        )
    }

    override fun getFilterByMimeType(
        streamType: StreamType,
        filterWord: String,
        filterType: FilterType
    ): MediaFilter {
        return getAndMediaFilter(
            FilterPairs.MimeTypeFilterPair(
                getRightFilterWordAccordingToFilterType(filterWord, filterType),
                streamType
            ),
            filterType
        )
    }

    override fun getFilterByRelativePath(
        streamType: StreamType,
        filterWord: String,
        filterType: FilterType
    ): MediaFilter {
        // Relative path goes through the OR builder, unlike the other two methods.
        return getOrMediaFilter(
            FilterPairs.RelativePathFilterPair(
                getRightFilterWordAccordingToFilterType(filterWord, filterType),
                streamType
            ),
            filterType
        )
    }

    // CONTAINS filters are wrapped in SQL LIKE wildcards
    private fun getRightFilterWordAccordingToFilterType(
        filterWord: String,
        filterType: FilterType
    ): String {
        // With CONTAINS, cat becomes %cat%; every other filter type passes the word through
        // unchanged.
        return if (filterType == FilterType.CONTAINS) {
            "%$filterWord%"
        } else {
            filterWord
        }
    }

    private fun getAndMediaFilter(filterPair: FilterPair, filterType: FilterType): MediaFilter {
        // If only one of the fixed lists is null, the non-null assertions in the other branches
        // throw NullPointerException.
        return if (fixedFilterPairs == null && fixedFilterTypes == null) {
            Utility.getAndMediaFilterFromFilterPairAndFilterType(filterPair, filterType)
        } else if (orFixedFilter) {
            // The fixed pairs and types are passed apart from the new pair and its type rather
            // than joined with them.
            Utility.getAndMediaFilterWithOrFixedFilterFromFilterPairsAndFilterTypes(
                fixedFilterPairs!!,
                fixedFilterTypes!!,
                listOf(filterPair),
                listOf(filterType)
            )
        } else {
            // The new pair and type go at the end of their lists, which keeps each pair and its
            // type at matching positions.
            Utility.getAndMediaFilterFromFilterPairsAndFilterTypes(
                fixedFilterPairs!! + filterPair,
                fixedFilterTypes!! + filterType
            )
        }
    }

    private fun getOrMediaFilter(filterPair: FilterPair, filterType: FilterType): MediaFilter {
        return if (fixedFilterPairs == null && fixedFilterTypes == null) {
            Utility.getOrMediaFilterFromFilterPairAndFilterType(filterPair, filterType)
        } else {
            Utility.getOrMediaFilterFromFilterPairsAndFilterTypes(
                fixedFilterPairs!! + filterPair,
                fixedFilterTypes!! + filterType
            )
        }
    }
}
