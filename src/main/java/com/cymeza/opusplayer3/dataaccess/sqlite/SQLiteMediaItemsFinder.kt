/*
 * Runs SQLite queries for media items on behalf of the shared MediaItemsFinder logic, picking a
 * Table for each StreamType through the injected tableProvider. query falls back to
 * defaultSortOrder when no sort order is given, lets transformQuery rewrite selection, arguments
 * and sort order, then passes the result to SQLiteDatabase.query. Subclasses supply column
 * indexes, column names and sub-query behaviour, and may override both hooks.
 */
package com.cymeza.opusplayer3.dataaccess.sqlite

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.cymeza.sqlitedatabase.Table
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.MediaItemsFinder

/**
 * The date format and recursion flag come back unchanged from their getters, and the four optional
 * providers and callbacks go straight to the base class.
 */
abstract class SQLiteMediaItemsFinder(
    private val db: SQLiteDatabase,
    private val tableProvider: (streamType: StreamType) -> Table,
    private val dateFormat: MediaItemsFinder.DateFormat,
    private val isQueryRecursively: Boolean,
    dateFromStringProvider: DateFromStringProvider? = null,
    nameFromAddressProvider: NameFromAddressProvider? = null,
    getSortOrderKeywordsCallback: (() -> List<String>?)? = null,
    getColumnNamesForSortOrderCallback: ((streamType: StreamType) -> List<String>?)? = null
) : MediaItemsFinder(dateFromStringProvider, nameFromAddressProvider, getSortOrderKeywordsCallback, getColumnNamesForSortOrderCallback) {

    override fun getDateFormat(): MediaItemsFinder.DateFormat {
        return dateFormat
    }

    override fun isQueryRecursively(): Boolean {
        return isQueryRecursively
    }

    /**
     * The name must match exactly, including case, so "Name" does not match a column called
     * "name"; it is final, so subclasses cannot loosen it.
     */
    final override fun checkColumnExists(columnName: String, streamType: StreamType): Boolean {
        val table = tableProvider(streamType)
        return table.getColumnNames().any {
            it.equals(columnName, ignoreCase = false)
        }
    }

    /**
     * Used only when the caller passes a null sortOrder; the default null leaves ordering to
     * transformQuery or to SQLite.
     */
    protected open fun defaultSortOrder(streamType: StreamType): String? {
        return null
    }

    final override fun query(
        streamType: StreamType,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // contentToString renders the array elements for the log line, and a null array prints as
        // null.
        val projectionStr = projection?.contentToString()
        val selectionArgsStr = selectionArgs?.contentToString()
        println("DMESSAGE: query called with streamType: $streamType, projection: $projectionStr, selection: $selection, selectionArgs: $selectionArgsStr, sortOrder: $sortOrder")
        val table = tableProvider(streamType)
        // The fallback is applied before transformQuery, so a subclass rewrite sees the default
        // sort order instead of null.
        val (newSelection, newSelectionArgs, newSortOrder) = transformQuery(
            streamType, selection, selectionArgs, sortOrder ?: defaultSortOrder(streamType)
        )
        // groupBy and having are always null, and the caller owns the returned Cursor and must
        // close it.
        return db.query(
            table.name,
            projection,
            newSelection,
            newSelectionArgs,
            null,
            null,
            newSortOrder
        )
    }

    // Hook for subclasses to rewrite the query before it is run
    protected open fun transformQuery(
        streamType: StreamType,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Triple<String?, Array<out String>?, String?> {
        // By default the caller's values pass through unchanged.
        return Triple(selection, selectionArgs, sortOrder)
    }

    abstract override fun canBeSubQueried(item: MediaItem): Boolean

    abstract override fun getColumnIndexes(
        streamType: StreamType,
        cursor: Cursor
    ): MediaItemsFinder.MediaItemColumnIndexes

    abstract override fun getMediaItemColumnNamesFromStreamType(
        streamType: StreamType
    ): MediaItemsFinder.MediaItemColumnNames

    abstract override fun subQuery(
        item: MediaItem,
        streamType: StreamType,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor?
}
