/*
 * Deletes a content URI through the content resolver and counts success as at least one removed
 * row. Exceptions propagate to the caller.
 */
package com.obdatec.feature.filecopying.android.deleters

import android.content.Context
import android.net.Uri
import com.obdatec.feature.filecopying.model.genericfilescopier.FileDeleter

class MediaStoreFileDeleter(private val context: Context) : FileDeleter {
    override fun deleteFile(pathOrUri: String): Boolean {
        val rowsDeleted = context.contentResolver.delete(Uri.parse(pathOrUri), null, null)
        return rowsDeleted >= 1
    }
}
