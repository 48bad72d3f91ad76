/*
 * Creates a directory beneath a file-backed parent node and returns it wrapped as a node, or null.
 */
package com.obdatec.utility.file.folder

import com.obdatec.utility.folder.model.FolderCreator
import com.obdatec.utility.folder.model.FolderNode
import java.io.File

class FileFolderCreator() : FolderCreator {
    override suspend fun createFolder(parent: FolderNode, name: String): FolderNode? {
        val parentNode = (parent as? FileFolderNode) ?: return null
        val fileParent = File(parentNode.absolutePath)
        val newFile = File(fileParent, name)
        // mkdirs returns false when the directory already exists, so an existing folder also
        // yields null.
        val result = newFile.mkdirs()
        if (result) return FileFolderNode(newFile)
        return null
    }
}
