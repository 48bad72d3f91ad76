/*
 * Builds a fixed filter from filter pairs the same way as AndMediaFilter, but passes the kept
 * column names and keywords to getOrSelectionFromColumnNames instead. A pair whose value fails
 * isValueValid contributes neither a column nor an arg.
 */
package com.obdatec.dataaccess.model.filter

import com.obdatec.dataaccess.getOrSelectionFromColumnNames

class OrMediaFilter(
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

        selection = getOrSelectionFromColumnNames(
            columnNamesForPresentCollectionColumns.toTypedArray(),
            filterKeywords
        )
        // Args keep the order of the surviving pairs, matching the order of the column names
        // passed to the selection builder.
        selectionArgs = selectionArgsWithOrCondition.toTypedArray()
    }

    private fun addMediaAttributeInListsIfPossible(
        attributeValue: Any?,
        isAttributeValid: (Any?) -> Boolean,
        columnName: String,
        columnNames: ArrayList<String>,
        columnValues: ArrayList<String>
    ) {
        // If a check accepts null, toString() turns it into the text "null", which then becomes a
        // bound arg.
        if (isAttributeValid(attributeValue)) {
            columnNames.add(columnName)
            columnValues.add(attributeValue.toString())
        }
    }
}
