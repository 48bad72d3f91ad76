/*
 * Factory helpers that map each FilterType to its FilterKeyword and wrap filter pairs with those
 * keywords into AndMediaFilter, OrMediaFilter or AndOrMediaFilter. They take single items, arrays
 * or lists. Keywords keep the order of the types they come from. The filter classes may still drop
 * pairs whose values fail validation.
 */
package com.obdatec.dataaccess.model.filter

import com.obdatec.dataaccess.model.FilterType

object Utility {
    const val SORT_ORDER_ASC_KEYWORD = "ASC"
    const val SORT_ORDER_DESC_KEYWORD = "DESC"

    fun getAndMediaFilterFromFilterPairAndFilterType(
        filterPair: FilterPair,
        filterType: FilterType
    ): MediaFilter {
        val filterKeyword = getFilterKeywordFromFilterType(filterType)
        // The single pair and its keyword are each wrapped in a one-element array.
        return AndMediaFilter(arrayOf(filterPair), arrayOf(filterKeyword))
    }

    fun getOrMediaFilterFromFilterPairAndFilterType(
        filterPair: FilterPair,
        filterType: FilterType
    ): MediaFilter {
        val filterKeyword = getFilterKeywordFromFilterType(filterType)
        return OrMediaFilter(arrayOf(filterPair), arrayOf(filterKeyword))
    }

    fun getAndMediaFilterFromFilterPairsAndFilterTypes(
        filterPairs: Array<FilterPair>,
        filterTypes: Array<FilterType>
    ): MediaFilter {
        return AndMediaFilter(filterPairs, getFilterKeywordsFromFilterTypes(filterTypes))
    }

    /**
     * The when has no else branch, so its two arms cover every FilterType value, and adding a
     * value needs a new arm here. IS_EQUAL gives col=?, CONTAINS gives col LIKE ?.
     */
    fun getFilterKeywordFromFilterType(filterType: FilterType): FilterKeyword = when (filterType) {
        FilterType.IS_EQUAL -> FilterKeyword.IsEqualFilterKeyword()
        FilterType.CONTAINS -> FilterKeyword.LikeFilterKeyword()
    }

    fun getFilterKeywordsFromFilterTypes(filterTypes: Array<FilterType>): Array<FilterKeyword> =
        filterTypes.map { getFilterKeywordFromFilterType(it) }.toTypedArray()

    /**
     * List overload of the array version above; both map element by element, so an empty input
     * gives an empty result.
     */
    fun getFilterKeywordsFromFilterTypes(filterTypes: List<FilterType>): List<FilterKeyword> =
        filterTypes.map { getFilterKeywordFromFilterType(it) }

    fun getAndMediaFilterFromFilterPairsAndFilterTypes(
        filterPairs: List<FilterPair>,
        filterTypes: List<FilterType>
    ): MediaFilter {
        return AndMediaFilter(
            filterPairs.toTypedArray(),
            getFilterKeywordsFromFilterTypes(filterTypes).toTypedArray()
        )
    }

    fun getOrMediaFilterFromFilterPairsAndFilterTypes(
        filterPairs: List<FilterPair>,
        filterTypes: List<FilterType>
    ): MediaFilter {
        return OrMediaFilter(
            filterPairs.toTypedArray(),
            getFilterKeywordsFromFilterTypes(filterTypes).toTypedArray()
        )
    }

    /**
     * The OR pairs and types come first here, matching the AndOrMediaFilter constructor order.
     */
    fun getAndMediaFilterWithOrFixedFilterFromFilterPairsAndFilterTypes(
        orFilterPairs: List<FilterPair>,
        orFilterTypes: List<FilterType>,
        andFilterPairs: List<FilterPair>,
        andFilterTypes: List<FilterType>
    ): MediaFilter {
        return AndOrMediaFilter(
            orFilterPairs.toTypedArray(),
            getFilterKeywordsFromFilterTypes(orFilterTypes).toTypedArray(),
            andFilterPairs.toTypedArray(),
            getFilterKeywordsFromFilterTypes(andFilterTypes).toTypedArray()
        )
    }
}
