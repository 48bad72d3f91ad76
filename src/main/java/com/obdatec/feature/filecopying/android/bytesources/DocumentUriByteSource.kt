/*
 * Reads the bytes behind a content URI through the ContentResolver and exposes DocumentFile
 * metadata about it. Callers must call open before read. Open closes any previous stream first, so
 * reopening starts again from the beginning, and close may be called repeatedly.
 */
package com.obdatec.feature.filecopying.android.bytesources

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.obdatec.feature.filecopying.model.ByteSource
import com.obdatec.feature.filecopying.model.genericfilescopier.StreamType
import java.io.IOException
import java.io.InputStream

class DocumentUriByteSource(context: Context, val uri: Uri, private val streamType: StreamType) : ByteSource {

    override fun getStreamType() = streamType

    private val appContext: Context = context.applicationContext
    private var inputStream: InputStream? = null

    @Throws(IOException::class)
    override fun open() {
        close()

        val s = appContext.contentResolver.openInputStream(uri)
            ?: throw IOException("Unable to open input stream for Uri: $uri")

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
                // The field is cleared even if closing throws, so a later close does nothing and
                // read fails until open is called again.
                it.close()
            } finally {
                inputStream = null
            }
        }
    }

    fun getDisplayName(): String? {
        val df = DocumentFile.fromSingleUri(appContext, uri)
        return df?.name
    }

    fun length(): Long {
        val df = DocumentFile.fromSingleUri(appContext, uri)
        // -1 means no DocumentFile could be built for the URI.
        return df?.length() ?: -1L
    }
}
