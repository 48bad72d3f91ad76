/*
 * Reports a plain path's size via File.length(), which yields 0 for a missing file.
 */
package com.obdatec.feature.filecopying.android.filesizeproviders

import com.obdatec.feature.filecopying.model.FileSizeProvider
import java.io.File

class JavaFileFileSizeProvider : FileSizeProvider {

    override fun getFileSize(pathOrUri: String): Long {
        return File(pathOrUri).length()
    }

}
