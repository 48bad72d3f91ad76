/*
 * Walks a list of filesystem paths as a sequence of byte sources for a generic copier, keeping the
 * current source and its path in step. The source for the first path is created at construction,
 * and each nextByteSource call moves to the next path until the list runs out.
 */
package com.obdatec.feature.filecopying.android.bytesourceproviders

import com.obdatec.feature.filecopying.android.bytesources.FileByteSource
import com.obdatec.feature.filecopying.model.ByteSource
import com.obdatec.feature.filecopying.model.genericfilescopier.ByteSourceProvider
import java.io.File
import java.io.FileNotFoundException

/**
 * An empty list throws IndexOutOfBoundsException at construction, because element 0 is read
 * unconditionally.
 */
class JavaFileByteSourceProvider @Throws(FileNotFoundException::class) constructor(private val filePathList: List<String>) : ByteSourceProvider {
    private var currentIndex = 0
    private var currentByteSource: ByteSource = FileByteSource(filePathList[0])
    private var currentFilePath = filePathList[0]
    /**
     * This total is computed once, from file sizes at construction time, and paths that do not
     * exist contribute 0.
     */
    private var totalBytes: Long = calculateTotalBytes()

    @Throws(FileNotFoundException::class)
    override fun nextByteSource(): ByteSource? {
        // The index is pre-incremented, so with three paths the calls return the sources for
        // indices 1 and 2, then null. After that the index keeps growing and every later call also
        // returns null.
        if (++currentIndex < filePathList.size) {
            currentByteSource = FileByteSource(filePathList[currentIndex])
            currentFilePath = filePathList[currentIndex]
        } else {
            return null
        }
        return currentByteSource
    }

    override fun currentByteSource(): ByteSource {
        return currentByteSource
    }

    override fun currentByteSourceStringOrUri(): String {
        return currentFilePath
    }

    override fun totalNumberOfByteSources(): Int {
        return filePathList.size
    }

    override fun getTotalNumberOfBytesToCopy(): Long = totalBytes

    private fun calculateTotalBytes(): Long {
        var total = 0L
        for (path in filePathList) {
            val file = File(path)
            if (file.exists()) {
                total += file.length()
            }
        }
        return total
    }
}
