/*
 * Opens an InputStream for either a plain file path or a Uri string, as selected by the caller's
 * StringType. File paths and file-scheme Uris both end in a FileInputStream, while content-scheme
 * Uris go through the Context's ContentResolver. The Context is needed only for the Uri branch, so
 * a null one is accepted until a Uri is requested.
 */
package com.obdatec.dataaccess.android.model

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.obdatec.dataaccess.model.InputStreamProvider
import com.obdatec.dataaccess.model.InputStreamProvider.StringType
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class AndroidInputStreamProvider(private val context: Context?) : InputStreamProvider {
    @Throws(IOException::class, SecurityException::class, IllegalArgumentException::class)
    override fun getInputStream(uriOrPath: String, stringType: StringType): InputStream {
        // Any StringType other than FILE_PATH and URI falls to the else branch and throws
        // IllegalArgumentException.
        return when (stringType) {
            StringType.FILE_PATH -> getInputStreamFromFilePath(uriOrPath)
            StringType.URI -> getInputStreamFromUri(uriOrPath)
            else -> throw IllegalArgumentException("Not implemented yet")
        }
    }

    @Throws(FileNotFoundException::class)
    private fun getInputStreamFromFilePath(filePath: String): InputStream {
        return FileInputStream(File(filePath))
    }

    @Throws(FileNotFoundException::class)
    private fun getInputStreamFromUri(uriString: String): InputStream {
        if (context == null) throw IllegalArgumentException("No Context provided to get the InputStream from the uri")

        val uri: Uri = Uri.parse(uriString)
        return if (ContentResolver.SCHEME_FILE == uri.scheme && uri.path != null) {
            getInputStreamFromFilePath(uri.path!!)
        } else if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            getInputStreamFromContentScheme(context, uri)
        } else throw IllegalArgumentException("Can't get InputStream from this uri")
    }

    /**
     * openInputStream can return null, and that is turned into IllegalArgumentException so callers
     * never receive null.
     */
    @Throws(FileNotFoundException::class)
    private fun getInputStreamFromContentScheme(context: Context, uri: Uri): InputStream =
        context.contentResolver.openInputStream(uri)
            ?: throw IllegalArgumentException("Can't get InputStream from this uri")
}
