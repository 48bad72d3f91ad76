/*
 * Deletes an item's file through the wrapped deleter, then removes its voice note record. The file
 * result alone decides the outcome: a failed file deletion leaves the record untouched, and a
 * failed record removal is ignored. The batch method repeats this for each item and reports the
 * split through its callback.
 */
package com.cymeza.opusplayer3.filelist

import com.cymeza.opusplayer3.dataaccess.DataAccessUtility
import com.cymeza.sqlitedatabase.GeneralDao
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemDeleter

class SqliteDatabaseMediaItemDeleter(
    private val dao: GeneralDao,
    private val fileDeleter: MediaItemDeleter
) : MediaItemDeleter {

    override fun deleteMediaItem(mediaItem: MediaItem): Boolean {
        val fileDeleted = fileDeleter.deleteMediaItem(mediaItem)
        if (!fileDeleted) {
            //Couldn't delete the file associated to the record, won't remove the record and notify the caller
            return false
        }
        try {
            val record = DataAccessUtility.getVoiceNoteRecordFromMediaItem(mediaItem)
            dao.remove(record)
        } catch (exc: Exception) {
            //Even if the deletion of the database detail fails the file has already been deleted
        }
        return true
    }

    override fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (deleted: List<MediaItem>, notDeleted: List<MediaItem>) -> Unit
    ): Boolean {
        val deleted = mutableListOf<MediaItem>()
        val notDeleted = mutableListOf<MediaItem>()
        var wasSomethingEverDeleted = false
        // Items are handled one at a time in list order, and a failure does not stop the rest. An
        // empty list yields two empty lists and false.
        mediaItems.forEach { mediaItem ->
            val wasMediaItemDeleted = deleteMediaItem(mediaItem)
            if (wasMediaItemDeleted) {
                deleted.add(mediaItem)
                wasSomethingEverDeleted = true
            } else {
                notDeleted.add(mediaItem)
            }
        }
        onDeleteCompleted(deleted, notDeleted)
        // True if at least one item was deleted. For example, 3 items with 1 failure give 2
        // deleted, 1 not deleted, and true.
        return wasSomethingEverDeleted
    }

}
