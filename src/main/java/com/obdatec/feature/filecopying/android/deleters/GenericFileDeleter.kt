/*
 * Routes a delete request to one of three deleters based on the string. Document or tree URIs go
 * to the SAF deleter and media-store URIs go to the content-resolver deleter. File URIs are turned
 * into a path first, and anything else is treated as a plain path.
 */
package com.obdatec.feature.filecopying.android.deleters

import android.content.Context
import com.obdatec.feature.filecopying.model.genericfilescopier.FileDeleter
import com.obdatec.utility.file.fileutility.getFilePathFromUriString
import com.obdatec.utility.file.fileutility.isDocumentFileOrTreeUri
import com.obdatec.utility.file.fileutility.isFileUri
import com.obdatec.utility.file.fileutility.isMediaStoreUri

class GenericFileDeleter(private val context: Context) : FileDeleter {

    private val javaDeleter = JavaFileDeleter()
    private val docDeleter = DocumentFileDeleter(context)
    private val mediaDeleter = MediaStoreFileDeleter(context)

    override fun deleteFile(pathOrUri: String): Boolean {
        return try {
            // Order matters: the document check runs first, so a string that matches both the
            // document and media-store tests is deleted as a document.
            when {
                isDocumentFileOrTreeUri(context, pathOrUri) -> docDeleter.deleteFile(pathOrUri)

                pathOrUri.isMediaStoreUri() -> mediaDeleter.deleteFile(pathOrUri)

                isFileUri(pathOrUri) -> {
                    val path = getFilePathFromUriString(pathOrUri)
                    if (path != null) javaDeleter.deleteFile(path) else false
                }

                else -> javaDeleter.deleteFile(pathOrUri)
            }
        } catch (e: Throwable) {
            false
        }
    }

}
