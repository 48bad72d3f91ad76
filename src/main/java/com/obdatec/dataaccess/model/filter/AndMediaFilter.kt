/*
 * Builds a fixed filter from filter pairs. Each pair whose value passes its own isValueValid check
 * adds its column name and its value's string form, in input order. The kept column names and the
 * keywords then go to getAndSelectionFromColumnNames to form the selection. Both properties are
 * set once, in init.
 */
package com.obdatec.dataaccess.model.filter

import com.obdatec.dataaccess.getAndSelectionFromColumnNames

class AndMediaFilter(
    filterPairs: Array<FilterPair>,
    filterKeywords: Array<FilterKeyword>
) : MediaFilter {

    final override val selection: String
    final override val selectionArgs: Array<String>

    init {
        val columnNamesForPresentCollectionColumns = arrayListOf<String>()
        val selectionArgsWithOrCondition = arrayListOf<String>()
        for (filterPair in filterPairs) {
            addMediaAttributeInListsIfPossible(
                filterPair.value,
                filterPair::isValueValid,
                filterPair.columnName,
                columnNamesForPresentCollectionColumns,
                selectionArgsWithOrCondition
            )
        }

        selection = getAndSelectionFromColumnNames(
            columnNamesForPresentCollectionColumns.toTypedArray(),
            filterKeywords
        )
        selectionArgs = selectionArgsWithOrCondition.toTypedArray()
    }

    private fun addMediaAttributeInListsIfPossible(
        attributeValue: Any?,
        isAttributeValid: (Any?) -> Boolean,
        columnName: String,
        columnNames: ArrayList<String>,
        columnValues: ArrayList<String>
    ) {
        // A rejected value adds neither entry, so names and args stay index-aligned; e.g. pairs
        // (title, "a") accepted and (year, null) rejected give [title] and ["a"].
        if (isAttributeValid(attributeValue)) {
            columnNames.add(columnName)
            columnValues.add(attributeValue.toString())
        }
    }
}
