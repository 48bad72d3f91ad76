/*
 * Deletes items whose address is a content URI through ContentResolver.delete with no selection,
 * and counts any removed row as success. The batch method applies this to each item in order,
 * splits the results into deleted and undeleted lists for the callback, and returns whether at
 * least one item was removed.
 */
package com.obdatec.fileslist.android.model

import android.content.Context
import android.net.Uri
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemDeleter

class MediaStoreMediaItemDeleter(
    private val context: Context
) : MediaItemDeleter {

    /**
     * @return true if at least one row has been deleted, false otherwise.
     */
    override fun deleteMediaItem(mediaItem: MediaItem): Boolean {
        val deleted = context.contentResolver.delete(
            Uri.parse(mediaItem.address), null, null
        )

        return deleted >= 1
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

            // Once set, the flag stays true; with an empty list it stays false and the callback
            // receives two empty lists.
            if (deleted || deletedAtLeastOneFile) {
                deletedAtLeastOneFile = true
            }
        }

        onDeleteCompleted(deletedMediaItems, undeletedMediaItems)

        return deletedAtLeastOneFile
    }
}
