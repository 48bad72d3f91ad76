/*
 * Builds a fixed filter from two groups of filter pairs, one for AND and one for OR. Each group
 * keeps only pairs whose value passes isValueValid, collecting column names and value strings in
 * matching order. Both name lists and their keyword arrays go to
 * getAndSelectionWithOrConditionFromColumnNames. The private helper repeats the one in
 * AndMediaFilter.
 */
package com.obdatec.dataaccess.model.filter

import com.obdatec.dataaccess.getAndSelectionWithOrConditionFromColumnNames

class AndOrMediaFilter(
    orFilterPairs: Array<FilterPair>,
    orFilterKeywords: Array<FilterKeyword>,
    andFilterPairs: Array<FilterPair>,
    andFilterKeywords: Array<FilterKeyword>
) : MediaFilter {

    final override val selection: String
    final override val selectionArgs: Array<String>

    init {
        val columnNamesWithAndCondition = arrayListOf<String>()
        val selectionArgsWithAndCondition = arrayListOf<String>()
        for (filterPair in andFilterPairs) {
            addMediaAttributeInListsIfPossible(
                filterPair.value,
                filterPair::isValueValid,
                filterPair.columnName,
                columnNamesWithAndCondition,
                selectionArgsWithAndCondition
            )
        }

        val columnNamesWithOrCondition = arrayListOf<String>()
        val selectionArgsWithOrCondition = arrayListOf<String>()
        for (filterPair in orFilterPairs) {
            addMediaAttributeInListsIfPossible(
                filterPair.value,
                filterPair::isValueValid,
                filterPair.columnName,
                columnNamesWithOrCondition,
                selectionArgsWithOrCondition
            )
        }

        // The selection builder receives the AND group before the OR group.
        selection = getAndSelectionWithOrConditionFromColumnNames(
            columnNamesWithAndCondition.toTypedArray(),
            andFilterKeywords,
            columnNamesWithOrCondition.toTypedArray(),
            orFilterKeywords
        )
        // Args are joined with the OR group first and the AND group second, e.g. OR ["a"] and AND
        // ["b"] give ["a", "b"]. The placeholder order in the selection must follow this order for
        // each value to bind to its own ?.
        selectionArgs = (selectionArgsWithOrCondition + selectionArgsWithAndCondition).toTypedArray()
    }

    private fun addMediaAttributeInListsIfPossible(
        attributeValue: Any?,
        isAttributeValid: (Any?) -> Boolean,
        columnName: String,
        columnNames: ArrayList<String>,
        columnValues: ArrayList<String>
    ) {
        if (isAttributeValid(attributeValue)) {
            columnNames.add(columnName)
            columnValues.add(attributeValue.toString())
        }
    }
}
