/*
 * Deletes a plain filesystem path with java.io.File, returning false when nothing exists there or
 * deletion fails.
 */
package com.obdatec.feature.filecopying.android.deleters

import com.obdatec.feature.filecopying.model.genericfilescopier.FileDeleter
import java.io.File

class JavaFileDeleter : FileDeleter {
    override fun deleteFile(pathOrUri: String): Boolean {
        val file = File(pathOrUri)
        return if (file.exists()) {
            file.delete()
        } else false
    }
}
