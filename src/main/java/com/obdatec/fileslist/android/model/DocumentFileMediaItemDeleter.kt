/*
 * Deletes items whose address is a document URI through DocumentsContract, either one at a time or
 * in a batch. The batch method calls the single delete for each item in list order. It sorts the
 * items into deleted and undeleted lists, passes both lists to the callback and then reports
 * whether any deletion succeeded.
 */
package com.obdatec.fileslist.android.model

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemDeleter
import java.io.FileNotFoundException

class DocumentFileMediaItemDeleter(
    private val context: Context
) : MediaItemDeleter {

    @Throws(FileNotFoundException::class)
    override fun deleteMediaItem(mediaItem: MediaItem): Boolean {
        return DocumentsContract.deleteDocument(context.contentResolver, Uri.parse(mediaItem.address))
    }

    override fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (List<MediaItem>, List<MediaItem>) -> Unit
    ): Boolean {
        var deletedAtLeastOneFile = false

        val deletedMediaItems = mutableListOf<MediaItem>()
        val undeletedMediaItems = mutableListOf<MediaItem>()

        mediaItems.forEach {
            // A FileNotFoundException from the single delete propagates, so the remaining items
            // are skipped and the callback never runs.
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
