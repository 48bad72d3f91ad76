/*
 * Deletes a document addressed by a content URI string through the Storage Access Framework. Any
 * exception from parsing or deleting is reported as false.
 */
package com.obdatec.feature.filecopying.android.deleters

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import com.obdatec.feature.filecopying.model.genericfilescopier.FileDeleter

class DocumentFileDeleter(private val context: Context) : FileDeleter {
    override fun deleteFile(pathOrUri: String): Boolean {
        return try {
            val uri = Uri.parse(pathOrUri)
            DocumentsContract.deleteDocument(context.contentResolver, uri)
        } catch (e: Exception) {
            false
        }
    }
}
