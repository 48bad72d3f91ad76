/*
 * Adapts a java.io.File to FolderNode, reading each property live from the file and wrapping the
 * parent and children as new nodes without a display name.
 */
package com.obdatec.utility.file.folder

import com.obdatec.utility.folder.model.FolderNode
import java.io.File

class FileFolderNode(
    private val file: File,
    private val displayName: String? = null,
) : FolderNode {
    override val name: String
        get() {
            if (displayName != null) return displayName
            // A root such as "/" has an empty name, so the absolute path is shown instead.
            return file.name.takeIf { it.isNotBlank() } ?: file.absolutePath
        }

    override val absolutePath: String
        get() = file.absolutePath

    override val isDirectory: Boolean
        get() = file.isDirectory

    override suspend fun parent(): FolderNode? {
        val parentFile = file.parentFile
        return if (parentFile != null) FileFolderNode(parentFile) else null
    }

    override suspend fun children(): List<FolderNode> {
        if (!file.isDirectory) return emptyList()
        // listFiles returns null on an I/O error, and plain files are listed too.
        return file.listFiles()?.map { FileFolderNode(it) } ?: emptyList()
    }
}
