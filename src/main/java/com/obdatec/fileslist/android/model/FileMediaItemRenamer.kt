/*
 * Renames a file-path item within its parent directory with File.renameTo, asking FileUtility for
 * another name when the requested one is taken.
 */
package com.obdatec.fileslist.android.model

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemRenamer
import com.obdatec.utility.file.FileUtility
import java.io.File

class FileMediaItemRenamer : MediaItemRenamer {

    override fun renameMediaItem(mediaItem: MediaItem, newName: String): Boolean {
        val file = File(mediaItem.address)
        val parent = file.parentFile

        var newFile = File(parent, newName)

        // Without this check the rename would target a file that already exists.
        if (newFile.exists()) {
            val nextAvailableName = FileUtility.getNextAvailableName(
                parent, newName, 0, true
            )

            newFile = File(parent, nextAvailableName)
        }

        return file.renameTo(newFile)
    }
}
