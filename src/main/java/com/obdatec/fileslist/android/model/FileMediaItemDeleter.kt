/*
 * Deletes items whose address is a file path using java.io.File, singly or in a batch. The batch
 * delete tries every item in order, collects successes and failures for the callback, and returns
 * true if any file was removed.
 */
package com.obdatec.fileslist.android.model

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemDeleter
import java.io.File

class FileMediaItemDeleter : MediaItemDeleter {

    @Throws(SecurityException::class)
    override fun deleteMediaItem(mediaItem: MediaItem): Boolean {
        // File.delete returns false, rather than throwing, when the file is missing or cannot be
        // removed.
        return File(mediaItem.address).delete()
    }

    override fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (List<MediaItem>, List<MediaItem>) -> Unit
    ): Boolean {
        var deletedAtLeastOneFile = false

        val deletedMediaItems = mutableListOf<MediaItem>()
        val undeletedMediaItems = mutableListOf<MediaItem>()

        mediaItems.forEach {
            val deleted = deleteMediaItem(it)

            if (deleted) {
                deletedMediaItems.add(it)
            }
            else {
                undeletedMediaItems.add(it)
            }

            if (deleted || deletedAtLeastOneFile) {
                deletedAtLeastOneFile = true
            }
        }

        onDeleteCompleted(deletedMediaItems, undeletedMediaItems)

        return deletedAtLeastOneFile
    }
}
