/*
 * Writes media into a public MediaStore collection, so each accessor accepts only
 * StoragePosition.PUBLIC. The target entry is resolved lazily and cached in fileUri. First the
 * collection is queried for an entry with the same display name, and on API 29 and later the same
 * relative path. Only if none is found is a new row inserted with the subclass's content values.
 * Repeated writes with the same name therefore go to the same entry, and the streams and
 * descriptors are opened in truncate mode, so each write replaces the entry's content.
 */
package com.obdatec.dataaccess.android.model

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import com.obdatec.dataaccess.android.model.mediastore.DISPLAY_NAME
import com.obdatec.dataaccess.android.model.mediastore.RELATIVE_PATH
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.NotSupportedException
import com.obdatec.dataaccess.model.OutputStreamProvider
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.dataaccess.model.StreamType
import java.io.FileDescriptor
import java.io.IOException
import java.io.OutputStream

abstract class MediaStoreOutputStreamProvider(
    final override val streamType: StreamType,
    final override val mediaData: MediaData,
    private val context: Context
) : OutputStreamProvider {

    /**
     * getMediaUri and getContentValues are called while this base class is constructed, before
     * subclass property initializers run, so overrides should depend only on their parameters.
     */
    private val collectionUri: Uri = getMediaUri(streamType)
    private val contentValues: ContentValues = getContentValues(mediaData,streamType)
    /**
     * Once non-null, no further query or insert happens; all accessors reuse this URI.
     */
    var fileUri: Uri? = null
    // Holds the descriptor last handed out, so the garbage collector does not close it in use.
    private var parcelFileDescriptor: ParcelFileDescriptor? = null

    private fun getFileUriIfNullAndCreateFileIfNotExists() {
        if (fileUri == null) {

            // Reusing a matching entry avoids inserting a duplicate row for the same name.
            fileUri = queryUri()
            if (fileUri == null)
                fileUri =
                    context.contentResolver.insert(collectionUri, contentValues)

            // Reached when the resolver's insert returns null, so callers get an IOException
            // instead of a null URI.
            if (fileUri == null) throw IOException("Can't create output stream")
        }
    }

    private fun queryUri(): Uri? {
        var uri: Uri? = null
        val cursor = context.contentResolver.query(
            collectionUri,
            null,
            getSelectionStringForQueryUri(),
            getSelectionArgsForQueryUri(),
            null
        )

        // Only the first matching row is used when several entries match.
        if (cursor?.moveToFirst() == true) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val id = cursor.getLong(columnIndex)
            // The row id is appended to the collection URI, e.g. id 42 gives the collection URI
            // followed by "/42".
            uri = Uri.withAppendedPath(collectionUri, id.toString())
        }
        cursor?.close()
        return uri
    }


    /**
     * RELATIVE_PATH exists only from API 29 (Q), so earlier versions match on display name alone.
     * The name matches exactly or followed by an extension: "photo" also matches "photo.jpg".
     */
    private fun getSelectionStringForQueryUri() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Without a relative path, a matching name anywhere in the collection is accepted.
            if (mediaData.relativePath != null) {
                "${RELATIVE_PATH(streamType)} = ? AND (${DISPLAY_NAME(streamType)} = ? OR ${DISPLAY_NAME(streamType)} LIKE ?)"
            } else {
                "${DISPLAY_NAME(streamType)} = ? OR ${DISPLAY_NAME(streamType)} LIKE ?"
            }

        } else {
            "${DISPLAY_NAME(streamType)} = ? OR ${DISPLAY_NAME(streamType)} LIKE ?"
        }

    private fun getSelectionArgsForQueryUri(): Array<String> {
        val relativePath = mediaData.relativePath
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (relativePath != null) {

                // MediaStore stores relative paths with a trailing slash, so "Pictures/App"
                // becomes "Pictures/App/" to match them by equality.
                val relativePath = addTrailingSlashIfNeeded(relativePath)
                arrayOf(
                    relativePath,
                    "${mediaData.displayName}",
                    "${mediaData.displayName}.%"
                )

            } else {
                arrayOf("${mediaData.displayName}", "${mediaData.displayName}.%")
            }
        } else {
            arrayOf("${mediaData.displayName}", "${mediaData.displayName}.%")
        }
    }

    private fun addTrailingSlashIfNeeded(path: String): String {
        return if (path.endsWith("/")) {
            path
        } else {
            "$path/"
        }
    }

    override fun getOutputStream(storagePosition: StoragePosition): OutputStream {
        // Only public storage is accepted; other positions throw before any query or insert.
        if (storagePosition != StoragePosition.PUBLIC) throw NotSupportedException("This OutputStreamProvider can only write on public storage")

        getFileUriIfNullAndCreateFileIfNotExists()

        // The stream is opened in read-write-truncate mode. A null stream from the resolver becomes an
        // IOException.
        return fileUri?.let { uri ->
            context.contentResolver.openOutputStream(uri, "rwt")
        } ?: throw IOException("Can't get OutputStream from the uri.")
    }

    override fun getFileDescriptor(storagePosition: StoragePosition): FileDescriptor {

        if (storagePosition != StoragePosition.PUBLIC) throw NotSupportedException("This OutputStreamProvider can only write on public storage")

        getFileUriIfNullAndCreateFileIfNotExists()

        // Each request opens (and truncates) the entry anew; the descriptor handed out before is
        // closed here instead of being left to the garbage collector.
        parcelFileDescriptor?.close()
        parcelFileDescriptor = fileUri?.let { uri ->
            context.contentResolver.openFileDescriptor(uri, "rwt")
        }
        return parcelFileDescriptor?.fileDescriptor ?: throw IOException("Can't get OutputStream from the uri.")
    }

    override fun getUri(storagePosition: StoragePosition): Uri {
        if (storagePosition != StoragePosition.PUBLIC) throw NotSupportedException("This OutputStreamProvider can only write on public storage")

        getFileUriIfNullAndCreateFileIfNotExists()

        // Non-null here because the preceding call throws when no URI could be found or inserted.
        return fileUri!!
    }


    override fun getFilePath(storagePosition: StoragePosition): String {
        if (storagePosition != StoragePosition.PUBLIC) throw NotSupportedException("This OutputStreamProvider can only write on public storage")

        getFileUriIfNullAndCreateFileIfNotExists()

        // Returns the entry's DATA column value, or an empty string when the query yields no row.
        return getFilePathFromUri(context, this.fileUri, streamType) ?: ""
    }


    /**
     * Values used only for the insert when no matching entry already exists.
     */
    abstract fun getContentValues(
        mediaData: MediaData,
        streamType: StreamType
    ) : ContentValues

    abstract fun getMediaUri(streamType: StreamType) : Uri
}
