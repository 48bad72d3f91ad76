/*
 * Plugs MediaStore into the MediaItemsFinder base by querying the content resolver at the stream
 * type's media URI. It maps cursor columns to indexes and turns each row into a MediaItem keyed by
 * a content URI. Listing is flat, with no subqueries, and filtering is reported as supported while
 * manual filtering is not. Column-existence checks go through ColumnNameChecker's cache. By
 * default results are sorted on the stream type's date column, descending.
 */
package com.obdatec.dataaccess.android.model.mediastore

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.os.Build

import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.MediaItemsFinder

class MediaStoreMediaItemsFinder(
    private val context: Context,
    dateFromStringProvider: DateFromStringProvider? = null,
    nameFromAddressProvider: NameFromAddressProvider? = null,
    getSortOrderKeywordCallback: () -> List<String> = { listOf("DESC") },
    getColumnNameForSortOrderCallback: (streamType: StreamType) -> List<String> = { streamType ->
        listOf(
            DATE(streamType)
        )
    }
) : MediaItemsFinder(
    dateFromStringProvider,
    nameFromAddressProvider,
    getSortOrderKeywordCallback,
    getColumnNameForSortOrderCallback
) {
    override fun getDateFormat() = DateFormat.SECONDS
    override fun isFilterSupported() = true
    // Matches setManualContainFilter, which ignores its arguments.
    override fun isManualFilterSupported() = false
    override fun isQueryRecursively() = false

    // Items are never subqueried, which matches subQuery always returning null.
    override fun canBeSubQueried(item: MediaItem): Boolean {
        return false
    }

    override fun extractMediaItem(
        streamType: StreamType,
        columnIndexes: MediaItemColumnIndexes,
        cursor: Cursor
    ): MediaItem? {
        val id = cursor.getLong(columnIndexes.id)
        // For id 42, the URI is the stream type's media URI with /42 appended.
        val uri = ContentUris.withAppendedId(
            getMediaUri(streamType),
            id
        )
        val uriString = uri.toString()
        return MediaItem(
            uriString,
            streamType,
            extractMediaData(
                columnIndexes,
                cursor,
                uriString
            )
        )
    }

    override fun query(
        streamType: StreamType,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // A null projection asks for every column, so the projection argument is not passed on and
        // getColumnIndexes can look up any column present in the table.
        return context.contentResolver.query(
            getMediaUri(streamType),
            null,
            selection,
            selectionArgs,
            sortOrder
        )
    }

    override fun subQuery(
        item: MediaItem,
        streamType: StreamType,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getColumnIndexes(streamType: StreamType, cursor: Cursor): MediaItemColumnIndexes {
        // Id and display name are required, and getColumnIndexOrThrow throws
        // IllegalArgumentException if either is missing. Every other index is -1 when its column
        // is absent. Description and duration are also -1 when the stream type has no such column
        // name.
        return MediaItemColumnIndexes(
            cursor.getColumnIndexOrThrow(ID(streamType)),
            cursor.getColumnIndexOrThrow(DISPLAY_NAME(streamType)),
            cursor.getColumnIndex(MIME_TYPE(streamType)),
            cursor.getColumnIndex(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RELATIVE_PATH(streamType)
                } else {
                    "relative_path"
                }
            ),
            DESCRIPTION(streamType)?.let { cursor.getColumnIndex(it) } ?: -1,
            DURATION(streamType)?.let { cursor.getColumnIndex(it) } ?: -1,
            cursor.getColumnIndex(SIZE(streamType)),
            cursor.getColumnIndex(DATE(streamType))
        )
    }

    // These column names mirror the ones read in getColumnIndexes, including the relative_path
    // literal below Android Q.
    override fun getMediaItemColumnNamesFromStreamType(streamType: StreamType): MediaItemColumnNames {
        // The id column name is left to its default
        return MediaItemColumnNames(
            displayName = DISPLAY_NAME(streamType),
            mimeType = MIME_TYPE(streamType),
            relativePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RELATIVE_PATH(streamType)
            } else {
                "relative_path"
            },
            description = DESCRIPTION(streamType), duration = DURATION(streamType),
            size = SIZE(streamType),
            date = DATE(streamType)
        )

    }

    override fun setManualContainFilter(
        displayName: String?,
        mimeType: String?,
        relativePath: String?
    ) {
    }

    override fun checkColumnExists(columnName: String, streamType: StreamType): Boolean {
        // Delegates to ColumnNameChecker, whose map is shared by all finder instances in the
        // process.
        return ColumnNameChecker.checkColumnExists(context, columnName, streamType)
    }
}
