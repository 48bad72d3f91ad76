/*
 * Walks a document tree through the content resolver, turns each non-folder document into a
 * MediaItem and hands the items to the listener in batches. Both getMediaItems overloads ignore
 * their MediaData or MediaFilter argument and run the same walk. The caller's
 * shouldContinueProviding lambda is checked before each folder and each row. Once it returns
 * false, the walk stops and sends neither the last batch nor onNoMoreMediaItemsAvailable.
 */
package com.obdatec.dataaccess.android.model.documentfile

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import com.obdatec.dataaccess.android.model.file.getStreamTypeFromMimeType
import com.obdatec.dataaccess.model.AsyncMediaItemsProvider
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.MediaItemExtraProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.filter.MediaFilter
import com.obdatec.dataaccess.model.toMediaDataSize

/**
 * Lists the documents of a tree Uri and of all its sub-folders through DocumentsContract, the
 * queries of DocumentFileMediaItemsFinder in asynchronous form. Filters are not applied here: a
 * WithFilterAsyncMediaItemsProvider filters what it delivers.
 */
class DocumentTreeAsyncMediaItemsProvider(
    private val context: Context,
    private val folderUri: Uri,
    private val dateFromStringProvider: DateFromStringProvider? = null,
    private val nameFromAddressProvider: NameFromAddressProvider? = null,
    private val mediaItemExtraProvider: MediaItemExtraProvider? = null
) : AsyncMediaItemsProvider {

    override fun isFilterSupported() = false

    override fun isManualFilterSupported() = false

    /**
     * Does nothing; the arguments are dropped.
     */
    override fun setManualContainFilter(displayName: String?, mimeType: String?, relativePath: String?) {
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) = getAllMediaItems(streamType, maxNumberOfItemPerCallback, onMediaItemsAvailableListener, shouldContinueProviding)

    override fun getMediaItems(
        streamType: StreamType,
        mediaFilter: MediaFilter,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) = getAllMediaItems(streamType, maxNumberOfItemPerCallback, onMediaItemsAvailableListener, shouldContinueProviding)

    // Folders are walked breadth first; a batch goes out each time it reaches the limit.
    private fun getAllMediaItems(
        streamType: StreamType,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        // This is a var because each full batch goes to the listener and is replaced by a new
        // list, not cleared. The listener therefore keeps the list it was given.
        var mediaItemsList = ArrayList<MediaItem>()
        // The queue starts with the tree's own document id. Sub-folder ids are appended as they
        // are found and taken from the front.
        val folderIds = ArrayDeque(listOf(DocumentsContract.getTreeDocumentId(folderUri)))
        while (folderIds.isNotEmpty() && shouldContinueProviding()) {
            val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(folderUri, folderIds.removeFirst())
            // A null cursor skips that folder. The use block closes the cursor even if extracting
            // a row throws.
            context.contentResolver.query(childrenUri, PROJECTION, null, null, null)?.use { cursor ->
                while (cursor.moveToNext() && shouldContinueProviding()) {
                    if (cursor.string(DocumentsContract.Document.COLUMN_MIME_TYPE) == DocumentsContract.Document.MIME_TYPE_DIR) {
                        // The !! requires every folder row to carry a document id; a null throws
                        // and ends the walk.
                        folderIds.add(cursor.string(DocumentsContract.Document.COLUMN_DOCUMENT_ID)!!)
                        continue
                    }
                    mediaItemsList.add(extractMediaItem(cursor))
                    // The size is checked after each add. With a limit of 3 and 7 files, the
                    // listener gets batches of 3, 3 and then 1 at the end. A limit of 0 or less is
                    // never reached, so all items arrive in the final batch.
                    if (mediaItemsList.size == maxNumberOfItemPerCallback) {
                        onMediaItemsAvailableListener.onMediaItemsAvailable(mediaItemsList)
                        mediaItemsList = ArrayList()
                    }
                }
            }
        }
        // A cancelled walk sends nothing more, not even the partial batch or the end signal.
        if (shouldContinueProviding()) {
            // A tree with no files gets no batch, only the end signal.
            if (mediaItemsList.isNotEmpty()) onMediaItemsAvailableListener.onMediaItemsAvailable(mediaItemsList)
            onMediaItemsAvailableListener.onNoMoreMediaItemsAvailable()
        }
    }

    // Columns are looked up by name, since a provider may leave some out; a missing one reads as
    // null.
    private fun Cursor.string(column: String) = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }

    /**
     * Same null handling as string, used for the numeric size and date columns.
     */
    private fun Cursor.long(column: String) = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getLong(it) }

    // Like DocumentFileMediaItemsFinder: the address is built under the root tree and the summary
    // fills the relative path. Each document takes the stream type of its own MIME type.
    private fun extractMediaItem(cursor: Cursor): MediaItem {
        // The document Uri is built under folderUri, so each address stays inside the tree that
        // was listed.
        val address = DocumentsContract.buildDocumentUriUsingTree(
            folderUri, cursor.string(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
        ).toString()
        // A missing name becomes empty, and the date provider then parses that empty name.
        val displayName = cursor.string(DocumentsContract.Document.COLUMN_DISPLAY_NAME) ?: ""
        val lastModified = cursor.long(DocumentsContract.Document.COLUMN_LAST_MODIFIED)
        // If nameFromAddressProvider is absent or yields null, the cursor name is used. The date
        // works the same way, falling back to lastModified, which can itself be null.
        return MediaItem(
            address, getStreamTypeFromMimeType(cursor.string(DocumentsContract.Document.COLUMN_MIME_TYPE) ?: ""),
            MediaData(
                displayName = nameFromAddressProvider?.chooseName(displayName, nameFromAddressProvider.getName(address))
                    ?: displayName,
                mimeType = cursor.string(DocumentsContract.Document.COLUMN_MIME_TYPE) ?: "",
                relativePath = cursor.string(DocumentsContract.Document.COLUMN_SUMMARY),
                size = cursor.long(DocumentsContract.Document.COLUMN_SIZE)?.toMediaDataSize(),
                date = dateFromStringProvider?.chooseDate(lastModified, dateFromStringProvider.getDate(displayName))
                    ?: lastModified
            ),
            mediaItemExtraProvider?.getExtra(address)
        )
    }

    private companion object {
        /**
         * These six columns are enough to tell folders from files and to fill every MediaData
         * field.
         */
        val PROJECTION = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SUMMARY,
            DocumentsContract.Document.COLUMN_SIZE,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED
        )
    }
}
