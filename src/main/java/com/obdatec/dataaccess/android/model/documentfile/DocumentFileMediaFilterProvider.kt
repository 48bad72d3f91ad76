/*
 * Builds MediaFilter objects that match a document's display name, MIME type or relative path.
 * Each public method adjusts the word for CONTAINS and wraps it in a FilterPair with the stream
 * type. It then hands the pair to getMediaFilter, which either uses it alone or adds it to the
 * fixed pairs and types given at construction, combining them through Utility.
 */
package com.obdatec.dataaccess.android.model.documentfile

import com.obdatec.dataaccess.model.FilterType
import com.obdatec.dataaccess.model.MediaFilterProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.filter.FilterPair
import com.obdatec.dataaccess.model.filter.MediaFilter
import com.obdatec.dataaccess.model.filter.Utility

class DocumentFileMediaFilterProvider(
    private val fixedFilterPairs: List<FilterPair>? = null,
    private val fixedFilterTypes: List<FilterType>? = null
) : MediaFilterProvider {

    override fun getFilterByDisplayedName(
        streamType: StreamType, filterWord: String, filterType: FilterType
    ): MediaFilter {
        val rightFilterWordAccordingToFilterType =
            getRightFilterWordAccordingToFilterType(filterWord, filterType)
        return getMediaFilter(
            FilterPairs.NameFilterPair(
                rightFilterWordAccordingToFilterType, streamType
            ),
            filterType
        )
    }


    private fun getRightFilterWordAccordingToFilterType(
        filterWord: String,
        filterType: FilterType
    ): String {
        // Any type other than CONTAINS keeps the word unchanged. For CONTAINS, "jpg" becomes
        // "%jpg%", so the match may sit anywhere in the value.
        var rightFilterWordAccordingToFilterType = filterWord
        if (filterType == FilterType.CONTAINS) {
            rightFilterWordAccordingToFilterType =
                "%" + rightFilterWordAccordingToFilterType + "%"
        }
        return rightFilterWordAccordingToFilterType
    }

    override fun getFilterByMimeType(
        streamType: StreamType, filterWord: String, filterType: FilterType
    ): MediaFilter {
        val rightFilterWordAccordingToFilterType =
            getRightFilterWordAccordingToFilterType(filterWord, filterType)
        return getMediaFilter(
            FilterPairs.MimeTypeFilterPair(
                rightFilterWordAccordingToFilterType, streamType
            ),
            filterType
        )
    }

    override fun getFilterByRelativePath(
        streamType: StreamType, filterWord: String, filterType: FilterType
    ): MediaFilter {
        val rightFilterWordAccordingToFilterType =
            getRightFilterWordAccordingToFilterType(filterWord, filterType)
        return getMediaFilter(
            FilterPairs.RelativePathFilterPair(
                rightFilterWordAccordingToFilterType, streamType
            ),
            filterType
        )
    }

    private fun getMediaFilter(
        filterPair: FilterPair, filterType: FilterType
    ): MediaFilter {
        // The fixed lists must be both null or both non-null: if only one is given, the !! below
        // throws NullPointerException.
        return if (fixedFilterPairs == null && fixedFilterTypes == null) {
            Utility.getAndMediaFilterFromFilterPairAndFilterType(
                filterPair, filterType
            )
        } else {
            // The new pair and its type go at the end of each list. With one fixed pair and one
            // fixed type, they share index 1 and the result has two pairs. The constructor's lists
            // stay unchanged because + builds new lists.
            Utility.getAndMediaFilterFromFilterPairsAndFilterTypes(
                fixedFilterPairs!! + filterPair, fixedFilterTypes!! + filterType
            )
        }
    }
}
