/*
 * Base filter that asks its subclass for column names and matching args, built from a stream type
 * and media data. It turns the names into the selection with getAndSelectionFromColumnNames. A
 * sort order is built only when both sort keywords and getSortOrderColumnNames are non-null;
 * otherwise it stays null.
 */
package com.obdatec.dataaccess.model.filter

import com.obdatec.dataaccess.getAndSelectionFromColumnNames
import com.obdatec.dataaccess.getSortOrderString
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StreamType

abstract class MediaDataMediaFilter(
    streamType: StreamType,
    mediaData: MediaData,
    sortOrderKeywords: List<String>? = null
) : MediaFilter {

    final override val selection: String
    final override val selectionArgs: Array<String>
    final override val sortOrder: String?

    // first: column names, second: selection args
    private lateinit var columnNamesAndSelectionArgs: Pair<Array<String>, Array<String>>

    /**
     * Both overridable calls run from this superclass init, before any subclass property
     * initializer, so overrides must not read subclass state.
     */
    init {
        initializeColumnNamesAndSelectionArgsAndSelection(streamType, mediaData)
        selection = getAndSelectionFromColumnNames(columnNamesAndSelectionArgs.first)
        selectionArgs = columnNamesAndSelectionArgs.second
        sortOrder = sortOrderKeywords?.run {
            getSortOrderColumnNames()?.run {
                getSortOrderString(this, sortOrderKeywords)
            }
        }
    }

    private fun initializeColumnNamesAndSelectionArgsAndSelection(streamType: StreamType, mediaData: MediaData) {
        columnNamesAndSelectionArgs = getColumnNamesAndSelectionArgs(streamType, mediaData)
    }

    open fun getSortOrderColumnNames(): List<String>? = null

    abstract fun getColumnNamesAndSelectionArgs(streamType: StreamType, mediaData: MediaData): Pair<Array<String>, Array<String>>
}
