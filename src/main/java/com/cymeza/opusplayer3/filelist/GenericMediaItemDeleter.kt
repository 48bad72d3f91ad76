/*
 * Deletes media items with the deleter that MediaItemDeleterResolver picks for each address,
 * asking for it without the SqliteDatabaseMediaItemDeleter wrapper. The batch method deletes items
 * one at a time, sorts them into deleted and not-deleted lists, passes both to the callback and
 * returns whether any deletion succeeded.
 */
package com.cymeza.opusplayer3.filelist

import android.content.Context
import com.cymeza.sqlitedatabase.GeneralDao
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemDeleter

class GenericMediaItemDeleter(private val context: Context, private val dao: GeneralDao) : MediaItemDeleter {

    val deleterResolver = MediaItemDeleterResolver()

    override fun deleteMediaItem(mediaItem: MediaItem): Boolean {
        val deleter = deleterResolver.getDeleterForAddress(context, dao, mediaItem.address, withSqliteDatabase = false)
        return deleter.deleteMediaItem(mediaItem)
    }

    // Returns true as soon as at least one item has been deleted
    override fun deleteMediaItems(mediaItems: List<MediaItem>, onDeleteCompleted: (deletedItems: List<MediaItem>, notDeletedItems: List<MediaItem>) -> Unit): Boolean {
        val deletedItems = mutableListOf<MediaItem>()
        val notDeletedItems = mutableListOf<MediaItem>()
        var anyDeleted = false
        mediaItems.forEach {
            val itemDeleted = deleteMediaItem(it)
            anyDeleted = anyDeleted || itemDeleted
            if (itemDeleted) deletedItems.add(it) else notDeletedItems.add(it)
        }
        // The callback runs once after the loop, even for an empty list; in that case both lists
        // are empty and false is returned.
        onDeleteCompleted.invoke(deletedItems, notDeletedItems)
        return anyDeleted
    }
}
