package com.obdatec.dataaccess.android.model.mediastore

import com.obdatec.dataaccess.model.FilterType
import com.obdatec.dataaccess.model.MediaFilterProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.filter.FilterPair
import com.obdatec.dataaccess.model.filter.MediaFilter
import com.obdatec.dataaccess.model.filter.Utility

/**
 * let's say I have predefined audio path filter
 * and I want media store return me only values which satisfies other keys which means we don't need to repeat this path again and again
 *
 * when getFilterByDisplayedName is called we necessary map it to right column
 * @property fixedFilterPairs is a list of filter pair which this object always add to the call so you don't need to do it over and over again
 */
class WithFixedFilterMediaStoreMediaFilterProvider(
    private val fixedFilterPairs: List<FilterPair>? = null,
    private val fixedFilterTypes: List<FilterType>? = null
) : MediaFilterProvider {

    override fun getFilterByDisplayedName(
        streamType: StreamType, filterWord: String, filterType: FilterType
    ): MediaFilter {
        // The word is adjusted before it goes into the pair, so the pair already carries any
        // wildcards.
        val rightFilterWordAccordingToFilterType =
            getRightFilterWordAccordingToFilterType(filterWord, filterType)
        return getMediaFilter(
            filterPair = FilterPairs.NameFilterPair(
                rightFilterWordAccordingToFilterType, streamType
            ), filterType
        )
    }

    override fun getFilterByMimeType(
        streamType: StreamType, filterWord: String, filterType: FilterType
    ): MediaFilter {
        val rightFilterWordAccordingToFilterType =
            getRightFilterWordAccordingToFilterType(filterWord, filterType)
        return getMediaFilter(
            filterPair = FilterPairs.MimeTypeFilterPair(
                rightFilterWordAccordingToFilterType, streamType
            ), filterType
        )
    }

    override fun getFilterByRelativePath(
        streamType: StreamType, filterWord: String, filterType: FilterType
    ): MediaFilter {
        val rightFilterWordAccordingToFilterType =
            getRightFilterWordAccordingToFilterType(filterWord, filterType)
        return getMediaFilter(
            filterPair = FilterPairs.RelativePathFilterPair(
                rightFilterWordAccordingToFilterType, streamType
            ), filterType
        )
    }

    private fun getRightFilterWordAccordingToFilterType(
        filterWord: String,
        filterType: FilterType
    ): String {
        // CONTAINS wraps the word for a SQL LIKE match, so "beach" becomes "%beach%". Every other
        // type passes the word unchanged. A % or _ inside the word still acts as a wildcard.
        return if (filterType == FilterType.CONTAINS) "%$filterWord%" else filterWord
    }

    /**
     * The new pair and its type are both appended last, so pairs and types stay at matching
     * positions. The fixed filters then apply to every call without being passed again.
     */
    private fun getMediaFilter(filterPair: FilterPair, filterType: FilterType): MediaFilter {
        return if (fixedFilterPairs != null && fixedFilterTypes != null) {
            Utility.getAndMediaFilterFromFilterPairsAndFilterTypes(
                fixedFilterPairs!! + filterPair,
                filterTypes = fixedFilterTypes!! + filterType
            )
        } else {
            Utility.getAndMediaFilterFromFilterPairAndFilterType(
                filterPair = filterPair, filterType
            )
        }
    }
}
