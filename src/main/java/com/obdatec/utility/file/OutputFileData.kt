/*
 * Holds an output target as a path, a descriptor or both, and construction throws
 * IllegalArgumentException when both are null.
 */
package com.obdatec.utility.file

import java.io.FileDescriptor

data class OutputFileData(
    val outputFilePath: String?,
    val outputFileDescriptor: FileDescriptor?
) {

    init {
        if (outputFilePath == null && outputFileDescriptor == null)
            throw IllegalArgumentException(
                "Both file path and file descriptor are null"
            )
    }
}
