/*
 * Builds MediaFilter objects for name, extension-based mime type and relative path searches. Each
 * public method adapts the search word with rightWord, wraps it in a VoiceNotesTableFilterPairs
 * pair and passes it to andFilter or orFilter. Those two merge the pair with the fixed pairs and
 * types given at construction. The fixed filters take part only when both fixed lists are
 * non-null; if either one is null, both are ignored.
 */
package com.cymeza.opusplayer3.dataaccess.sqlite

import com.obdatec.dataaccess.model.FilterType
import com.obdatec.dataaccess.model.MediaFilterProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.filter.FilterPair
import com.obdatec.dataaccess.model.filter.MediaFilter
import com.obdatec.dataaccess.model.filter.NullMediaFilter
import com.obdatec.dataaccess.model.filter.Utility

class SqliteMediaFilterProvider(
    private val fixedFilterPairs: List<FilterPair>? = null,
    private val fixedFilterTypes: List<FilterType>? = null,
    private val orFixedFilter: Boolean = false
) : MediaFilterProvider {

    /**
     * With fixed lists, orFixedFilter true passes the new pair and type as one-element lists to
     * the Or-fixed Utility variant. Otherwise they are appended to the end of the fixed lists,
     * which keeps pairs and types aligned by index.
     */
    private fun andFilter(pair: FilterPair, type: FilterType): MediaFilter {
        if (fixedFilterPairs != null && fixedFilterTypes != null) {
            return if (orFixedFilter)
                Utility.getAndMediaFilterWithOrFixedFilterFromFilterPairsAndFilterTypes(
                    fixedFilterPairs,
                    fixedFilterTypes,
                    listOf(pair),
                    listOf(type)
                )
            else
                Utility.getAndMediaFilterFromFilterPairsAndFilterTypes(
                    fixedFilterPairs + pair,
                    fixedFilterTypes + type
                )
        }
        return Utility.getAndMediaFilterFromFilterPairAndFilterType(pair, type)
    }

    /**
     * Unlike andFilter, this never looks at orFixedFilter: when both fixed lists exist, the new
     * pair is always appended and the whole list is combined into one OR filter.
     */
    private fun orFilter(pair: FilterPair, type: FilterType): MediaFilter {
        if (fixedFilterPairs != null && fixedFilterTypes != null) {
            return Utility.getOrMediaFilterFromFilterPairsAndFilterTypes(
                fixedFilterPairs + pair,
                fixedFilterTypes + type
            )
        }
        return Utility.getOrMediaFilterFromFilterPairAndFilterType(pair, type)
    }

    // Wraps the word in SQL LIKE wildcards for CONTAINS filters
    private fun String.rightWord(filterType: FilterType) : String {
        // For example, "memo" with CONTAINS becomes "%memo%", while any other filter type keeps
        // the word as given.
        return when(filterType) {
            FilterType.CONTAINS -> {
                "%$this%"
            }

            else -> {
                this
            }
        }
    }

    /**
     * A blank word such as "  " returns NullMediaFilter before any pair is built.
     */
    override fun getFilterByDisplayedName(streamType: StreamType, filterWord: String, filterType: FilterType): MediaFilter {
        if(filterWord.isBlank())
            return NullMediaFilter()
        val rightFilter = filterWord.rightWord(filterType)
        return andFilter(
            VoiceNotesTableFilterPairs.NameFilterPair(rightFilter),
            filterType
        )
    }

    /**
     * There is no blank check here, so an empty word with CONTAINS becomes "%%", which the pair
     * still accepts as non-empty.
     */
    override fun getFilterByMimeType(streamType: StreamType, filterWord: String, filterType: FilterType): MediaFilter {
        val rightFilter = filterWord.rightWord(filterType)
        return andFilter(
            VoiceNotesTableFilterPairs.FauxMimeTypeByNameExtensionPair(rightFilter),
            filterType
        )
    }

    /**
     * Path matches go through orFilter, so with fixed filters the path is OR-combined with them
     * and not AND-combined.
     */
    override fun getFilterByRelativePath(streamType: StreamType, filterWord: String, filterType: FilterType): MediaFilter {
        val rightFilter = filterWord.rightWord(filterType)
        return orFilter(
            VoiceNotesTableFilterPairs.RelativePathFilterPair(rightFilter),
            filterType
        )
    }
}
