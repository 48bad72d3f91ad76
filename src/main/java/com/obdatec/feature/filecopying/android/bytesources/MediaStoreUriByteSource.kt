/*
 * Streams a MediaStore content URI through the ContentResolver and lazily fetches its display
 * name, size and MIME type. The companion builds item URIs from a collection and a row id, and
 * create derives the stream type from the resolver's MIME type. Stream handling follows
 * open-then-read: open replaces any prior stream, read fails until open is called, and close can
 * be repeated. Metadata is queried on the first getter call and cached after that.
 */
package com.obdatec.feature.filecopying.android.bytesources

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.obdatec.feature.filecopying.model.ByteSource
import com.obdatec.feature.filecopying.model.genericfilescopier.StreamType
import java.io.IOException
import java.io.InputStream
import kotlin.io.use

class MediaStoreUriByteSource(
    context: Context,
    val uri: Uri,
    private val streamType: StreamType
) : ByteSource {

    override fun getStreamType() = streamType

    private val appContext: Context = context.applicationContext
    private var inputStream: InputStream? = null

    private var _displayName: String? = null
    private var _length: Long? = null
    private var _mimeType: String? = null
    /**
     * This flag is set only after a load completes, so a load that throws is retried on the next
     * getter call.
     */
    private var metadataLoaded = false

    companion object {
        /**
         * Appends the id as the last path segment, so a collection URI plus 42 gives that URI
         * ending in /42.
         */
        fun fromId(collection: Uri, id: Long): Uri = ContentUris.withAppendedId(collection, id)

        /**
         * Classifies by the top-level MIME type only: "audio/mpeg" maps to AUDIO, while
         * "application/pdf" or null maps to UNDEFINED.
         */
        fun inferStreamType(mime: String?): StreamType = when {
            mime == null -> StreamType.UNDEFINED
            mime.startsWith("audio/") -> StreamType.AUDIO
            mime.startsWith("video/") -> StreamType.VIDEO
            mime.startsWith("image/") -> StreamType.IMAGE
            else -> StreamType.UNDEFINED
        }

        /**
         * The stream type is fixed here from the resolver's MIME type and is not recomputed when
         * metadata loads later.
         */
        fun create(context: Context, uri: Uri): MediaStoreUriByteSource {
            val app = context.applicationContext
            val mime = app.contentResolver.getType(uri)
            val type = inferStreamType(mime)
            return MediaStoreUriByteSource(app, uri, type)
        }
    }

    @Throws(IOException::class)
    override fun open() {
        close()
        val s = appContext.contentResolver.openInputStream(uri)
            ?: throw IOException("Unable to open input stream for MediaStore Uri: $uri")
        inputStream = s
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray): Int {
        val `is` = inputStream ?: throw IOException("Input stream not opened. Call open() first.")
        return `is`.read(buffer)
    }

    @Throws(IOException::class)
    override fun close() {
        inputStream?.let {
            try {
                it.close()
            } finally {
                inputStream = null
            }
        }
    }

    fun getDisplayName(): String? {
        ensureMetadata()
        return _displayName
    }

    fun length(): Long {
        ensureMetadata()
        // -1 when the row had no usable size or the query returned no row.
        return _length ?: -1L
    }

    fun getMimeType(): String? {
        ensureMetadata()
        return _mimeType
    }

    private fun ensureMetadata() {
        if (metadataLoaded) return
        loadMetadata()
    }

    private fun loadMetadata() {
        val projection = arrayOf(
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE
        )

        // A null or empty cursor leaves the name and size null, but metadata is still marked as
        // loaded.
        appContext.contentResolver.query(uri, projection, null, null, null)?.use { c ->
            if (c.moveToFirst()) {
                // getColumnIndex returns -1 for columns that are absent, hence the >= 0 checks
                // below.
                val nameColumn = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                val sizeColumn = c.getColumnIndex(MediaStore.MediaColumns.SIZE)

                if (nameColumn >= 0 && !c.isNull(nameColumn)) {
                    _displayName = c.getString(nameColumn)
                }
                if (sizeColumn >= 0 && !c.isNull(sizeColumn)) {
                    _length = c.getLong(sizeColumn)
                }
            }
        }

        _mimeType = appContext.contentResolver.getType(uri)
        metadataLoaded = true
    }
}
