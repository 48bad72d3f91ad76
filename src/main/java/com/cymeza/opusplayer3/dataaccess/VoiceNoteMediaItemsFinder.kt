/*
 * Queries the voice-note SQLite table and turns each row into a media item with voice-note extras.
 * The base finder drives the query. This class narrows it through transformQuery to one folder
 * tree when addresses are file paths, and it maps the table's columns. It builds each item from
 * the id value, deriving relative path, MIME type and optionally file size from that address.
 * Sub-queries and manual filters are switched off, and an optional stream-type filter drops rows
 * of another known type.
 */
package com.cymeza.opusplayer3.dataaccess

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.cymeza.opusplayer3.dataaccess.sqlite.SQLiteMediaItemsFinder
import com.cymeza.sqlitedatabase.VoiceNoteTable
import com.obdatec.dataaccess.android.model.file.getStreamTypeFromMimeType
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.MediaItemsFinder
import com.obdatec.dataaccess.model.database.VoiceNoteExtra
import com.obdatec.dataaccess.model.database.VoiceNoteExtraData
import com.obdatec.dataaccess.model.toMediaDataSize
import com.obdatec.fileslist.android.model.AddressType
import com.obdatec.utility.file.fileutility.deriveFileNameFromDocumentUriOrFilePath
import com.obdatec.utility.file.fileutility.deriveRelativePathFromDocumentUriOrFilePath
import com.obdatec.utility.file.fileutility.getMimeTypeFromFileName
import com.obdatec.utility.file.fileutility.retrieveSizeFromFile

/**
 * Dates are read as milliseconds, and folderPathPrefix only takes effect when addressType is
 * FILE_PATH.
 */
class VoiceNoteMediaItemsFinder(
    private val context: Context,
    db: SQLiteDatabase,
    dateFromStringProvider: DateFromStringProvider? = null,
    nameFromAddressProvider: NameFromAddressProvider? = null,
    private val fetchSizeFromFile: Boolean = false,
    private val folderPathPrefix: String? = null,
    private val addressType: AddressType,
    getSortOrderKeywordsCallback: (() -> List<String> )? = null,
    getColumnNamesForSortOrderCallback: ((StreamType) -> List<String>)? = null,
    private val filterByStreamType: Boolean = false
) : SQLiteMediaItemsFinder (
    db,
    { VoiceNoteTable.getTable() },
    MediaItemsFinder.DateFormat.MILLISECONDS,
    false,
    dateFromStringProvider,
    nameFromAddressProvider,
    getSortOrderKeywordsCallback,
    getColumnNamesForSortOrderCallback
) {
    // Caches file sizes per address across queries. While fetchSizeFromFile is true, an entry that
    // is null or not positive is fetched again from the file on each use; when it is false,
    // nothing is ever fetched.
    private val sizeMap = HashMap<String, Long?>()

    override fun isFilterSupported(): Boolean
        = true

    override fun isManualFilterSupported(): Boolean
        = false

    // Rows are leaf items: none can be sub-queried, and subQuery always returns null.
    override fun canBeSubQueried(item: MediaItem): Boolean {
        return false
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

    // Manual filtering is reported as unsupported, so the contain filter is ignored.
    override fun setManualContainFilter(displayName: String?, mimeType: String?, relativePath: String?) {}

    // Restricts file path results to the folder prefix and its subfolders
    override fun transformQuery(
        streamType: StreamType,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Triple<String?, Array<out String>?, String?> {
        if (addressType == AddressType.FILE_PATH && !folderPathPrefix.isNullOrEmpty()) {
            // Trailing slashes are trimmed and exactly one is added back, so '/sdcard/Notes' and
            // '/sdcard/Notes/' both give '/sdcard/Notes/', and a sibling such as
            // '/sdcard/NotesOld/x.opus' is not matched.
            val folderPath = folderPathPrefix.trimEnd('/') + "/"
            // Escape LIKE wildcards so the folder path is matched literally
            val likePattern = folderPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"
            val newSelection = if (!selection.isNullOrBlank())
                "($selection) AND (file_path = ? OR file_path LIKE ? ESCAPE '\\')"
            else
                "(file_path = ? OR file_path LIKE ? ESCAPE '\\')"
            // The two new arguments follow any caller arguments, matching the order of the two
            // placeholders appended at the end of the selection. The exact-match argument is the
            // prefix as passed, not the slash-terminated form.
            val newSelectionArgs = (selectionArgs?.toList() ?: emptyList()) + listOf(folderPathPrefix, likePattern)
            return Triple(newSelection, newSelectionArgs.toTypedArray(), sortOrder)
        }
        // Other address types or an empty prefix leave the query untouched.
        return Triple(selection, selectionArgs, sortOrder)
    }

    // The mapping is the same for every stream type; entries given as null get index -1 in
    // getColumnIndexes.
    override fun getMediaItemColumnNamesFromStreamType(streamType: StreamType) : MediaItemsFinder.MediaItemColumnNames {
        return MediaItemsFinder.MediaItemColumnNames(
            "file_path", "name",
            null, null, "some_text",
            "duration_time", null, "date"
        )
    }

    override fun getColumnIndexes(streamType: StreamType, cursor: Cursor): MediaItemsFinder.MediaItemColumnIndexes {
        val columnNames = getMediaItemColumnNamesFromStreamType(streamType)

        // The id column must exist, otherwise getColumnIndexOrThrow throws; every other column
        // yields -1 when it is unmapped or absent from the cursor.
        val id = cursor.getColumnIndexOrThrow(columnNames.id!!)
        val displayName = if (columnNames.displayName != null) cursor.getColumnIndex(columnNames.displayName!!) else -1
        val mimeType = if (columnNames.mimeType != null) cursor.getColumnIndex(columnNames.mimeType!!) else -1
        val relativePath = if (columnNames.relativePath != null) cursor.getColumnIndex(columnNames.relativePath!!) else -1
        val description = if (columnNames.description != null) cursor.getColumnIndex(columnNames.description!!) else -1
        val duration = if (columnNames.duration != null) cursor.getColumnIndex(columnNames.duration!!) else -1
        val size = if (columnNames.size != null) cursor.getColumnIndex(columnNames.size!!) else -1
        val date = if (columnNames.date != null) cursor.getColumnIndex(columnNames.date!!) else -1

        return MediaItemsFinder.MediaItemColumnIndexes(id, displayName, mimeType, relativePath, description,
            duration, size, date)
    }

    override fun extractMediaItem(streamType: StreamType, columnIndexes: MediaItemsFinder.MediaItemColumnIndexes, cursor: Cursor): MediaItem? {

        // The id value serves as the address from which the defaults are derived, and it keys the
        // size cache.
        var id: String = cursor.getString(columnIndexes.id)

        val defaultMediaData = getDefaultMediaData(id)
        val mediaData = extractMediaData(columnIndexes, cursor,
            id, true,
            defaultMediaData)

        // The stream type comes from the MIME type guessed from the file name, not from the table.
        // With filterByStreamType on, a row whose known type differs from the requested one
        // returns null, while UNDEFINED rows are always kept.
        val currentStreamType = getStreamTypeFromMimeType(defaultMediaData.mimeType)
        if (filterByStreamType && currentStreamType != StreamType.UNDEFINED && currentStreamType != streamType) {
            return null
        }

        val voiceNoteExtra = getVoiceNoteExtra(cursor)

        id = cursor.getString(columnIndexes.id)
        return MediaItem(id, currentStreamType, mediaData, voiceNoteExtra)
    }

    // Missing or NULL columns default to not listened and visible. Only a stored 1 counts as true,
    // so a stored 2 reads as false for both flags.
    private fun getVoiceNoteExtra(cursor: Cursor): VoiceNoteExtra {
        val groupID = getIntOrNull(cursor, "group_id")
        val iconFilePath = getStringOrNull(cursor, "icon_file_path")
        val listened = getIntOrDefault(cursor, "listened", 0) == 1
        val visible = getIntOrDefault(cursor, "visible", 1) == 1

        return VoiceNoteExtra(
            VoiceNoteExtraData(groupID, iconFilePath, listened, visible)
        )
    }

    private fun getDefaultMediaData(address: String): MediaData {
        var size = sizeMap[address]
        // Fetch missing metadata
        if ((size == null || size <= 0L) && fetchSizeFromFile)  {
            size = retrieveSizeFromFile(context, address)
            sizeMap[address] = size
        }

        val relativePath = deriveRelativePathFromDocumentUriOrFilePath(address)
        val displayName = deriveFileNameFromDocumentUriOrFilePath(address)

        val mimeType = if (!displayName.isNullOrBlank())
            getMimeTypeFromFileName(displayName) else {
                "audio/*"
            }

        // Sizes of 2 GiB or more are kept at the largest Int instead of wrapping.
        return MediaData("", mimeType, relativePath, null, null, size?.toMediaDataSize(), null)
    }

    // These helpers read by column name: an absent column (index -1) or a SQL NULL yields null or
    // the given default instead of throwing.
    private fun getIntOrNull(cursor: Cursor, columnName: String): Int? {
        val index = cursor.getColumnIndex(columnName)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getInt(index) else null
    }

    private fun getIntOrDefault(cursor: Cursor, columnName: String, default: Int): Int {
        val index = cursor.getColumnIndex(columnName)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getInt(index) else default
    }


    private fun getStringOrNull(cursor: Cursor, columnName: String): String? {
        val index = cursor.getColumnIndex(columnName)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getString(index) else null
    }

}
