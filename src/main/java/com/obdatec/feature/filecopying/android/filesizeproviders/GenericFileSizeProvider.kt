/*
 * Supplies a file size for a path or URI string by delegating to the shared retrieveSizeFromFile
 * utility with the held context.
 */
package com.obdatec.feature.filecopying.android.filesizeproviders

import android.content.Context
import com.obdatec.feature.filecopying.model.FileSizeProvider
import com.obdatec.utility.file.fileutility.retrieveSizeFromFile

class GenericFileSizeProvider(private val context: Context) : FileSizeProvider {
    override fun getFileSize(pathOrUri: String): Long {
        return retrieveSizeFromFile(context, pathOrUri)
    }
}
