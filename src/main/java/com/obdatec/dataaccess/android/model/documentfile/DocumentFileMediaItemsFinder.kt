/*
 * Lists the documents of a Storage Access Framework folder as MediaItem objects. query reads the
 * direct children of the tree's root, and canBeSubQueried marks directory rows. subQuery then
 * lists a directory's children from the address that extractMediaItem built for it.
 * getColumnIndexes and getMediaItemColumnNamesFromStreamType map document columns onto MediaItem
 * slots, and column checks use the shared ColumnNameChecker cache.
 */
package com.obdatec.dataaccess.android.model.documentfile

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.MediaItemsFinder

class DocumentFileMediaItemsFinder(
    private val context: Context,
    private val folderUri: Uri,
    private val isQueryRecursively: Boolean,
    dateFromStringProvider: DateFromStringProvider? = null,
    nameFromAddressProvider: NameFromAddressProvider? = null,
    getSortOrderKeywordsCallback: () -> List<String> = { listOf("DESC") },
    getColumnNamesForSortOrderCallback: ((StreamType) -> List<String>?)? = null,
) : MediaItemsFinder(
    dateFromStringProvider,
    nameFromAddressProvider,
    getSortOrderKeywordsCallback,
    getColumnNamesForSortOrderCallback,
) {

    override fun isQueryRecursively() = isQueryRecursively

    override fun query(
        streamType: StreamType,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // folderUri must be a tree Uri. Its tree document id names the root whose children are
        // listed, whatever streamType is.
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
            folderUri, DocumentsContract.getTreeDocumentId(folderUri)
        )
        return context.contentResolver.query(childrenUri, projection, selection, selectionArgs, sortOrder)
    }

    override fun canBeSubQueried(item: MediaItem): Boolean {
        // This string is the MIME type that DocumentsContract gives directories.
        return "vnd.android.document/directory".equals(item.data.mimeType)
    }

    override fun subQuery(
        item: MediaItem,
        streamType: StreamType,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // The address is a tree document Uri built in extractMediaItem, so getDocumentId yields
        // the directory's id and the child listing stays within the same tree.
        val uri = Uri.parse(item.address)
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
            uri, DocumentsContract.getDocumentId(uri))
        return context.contentResolver.query(childrenUri, projection, selection, selectionArgs, sortOrder)
    }

    override fun getColumnIndexes(
        streamType: StreamType,
        cursor: Cursor,
    ): MediaItemColumnIndexes {
        // Document id and display name are required, and a missing one throws
        // IllegalArgumentException. The other columns give -1 when absent.
        val idColumn = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
        val nameColumn = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
        val mimeTypeColumn = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)
        val relativePathColumn = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SUMMARY)
        val sizeColumn = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE)
        val lastModifiedColumn = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED)
        // The summary column fills the relative-path slot, and the fourth and sixth slots are
        // fixed at -1.
        return MediaItemColumnIndexes(
            idColumn, nameColumn, mimeTypeColumn, -1, relativePathColumn,
            -1, sizeColumn, lastModifiedColumn
        )
    }

    override fun extractMediaItem(
        streamType: StreamType,
        columnIndexes: MediaItemColumnIndexes,
        cursor: Cursor
    ): MediaItem{
        val id = cursor.getString(columnIndexes.id)
        // Every item, nested ones included, gets a document Uri under the root folderUri tree, so
        // subQuery can later parse it.
        val address = DocumentsContract.buildDocumentUriUsingTree(folderUri, id).toString()
        return MediaItem(
            address, streamType,
            extractMediaData(
                columnIndexes,
                cursor, address
            )
        )
    }

    override fun getMediaItemColumnNamesFromStreamType(streamType: StreamType): MediaItemColumnNames {
        // Null marks slots with no document column. The fourth and sixth match the -1 indexes in
        // getColumnIndexes, while the id slot has an index there but no name here.
        return MediaItemColumnNames(
            null, DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE,
            null, DocumentsContract.Document.COLUMN_SUMMARY, null,
            DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED
        )
    }

    override fun checkColumnExists(columnName: String, streamType: StreamType) =
        ColumnNameChecker.checkColumnExists(context, folderUri, columnName)

    override fun isFilterSupported(): Boolean {
        // Both flags are private and never assigned after initialization, so both filter-support
        // methods always return false.
        return isFilterSupported
    }

    override fun isManualFilterSupported(): Boolean {
        return isManualFilterSupported
    }

    override fun setManualContainFilter(
        displayName: String?,
        mimeType: String?,
        relativePath: String?
    ) {
        // Manual filtering is not supported by this finder.
    }

    private var isFilterSupported = false
    private var isManualFilterSupported = false
    // COLUMN_LAST_MODIFIED holds milliseconds since the epoch.
    override fun getDateFormat() = DateFormat.MILLISECONDS
}
