/*
 * Renames an item by changing the name stored in its voice note record; the file itself is left as
 * it is. The record is fetched using the item's address as the primary key. If that lookup or its
 * cast throws, a record built from the item is saved first. Only then is the name set and updated.
 */
package com.cymeza.opusplayer3.filelist

import com.cymeza.opusplayer3.dataaccess.DataAccessUtility
import com.cymeza.sqlitedatabase.GeneralDao
import com.cymeza.sqlitedatabase.VoiceNoteRecord
import com.cymeza.sqlitedatabase.VoiceNoteTable
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemRenamer
import com.obdatec.utility.file.FileUtility

class SqliteDatabaseMediaItemRenamer(
    private val dao: GeneralDao,
    private val removeExtension: Boolean = true
) : MediaItemRenamer {

    override fun renameMediaItem(mediaItem: MediaItem, newName: String): Boolean {
        val newNameWithoutExtension = FileUtility.getFileNameWithoutExtension(newName)
        // Null means there was neither an existing record nor a newly saved one, so the rename
        // reports false.
        var record = getVoiceNoteRecordFromDatabaseOrCreateNewOne(dao, mediaItem) ?: return false
        record.name = if (removeExtension) newNameWithoutExtension else newName
        // Any exception from update turns into false. Note that a new record saved above stays in
        // place even when this update fails.
        return try {
            dao.update(record)
            true
        } catch (exc: Exception) {
            false
        }
    }

    private fun getVoiceNoteRecordFromDatabaseOrCreateNewOne(dao: GeneralDao, mediaItem: MediaItem): VoiceNoteRecord? {
        return try {
            dao.getRecordByPrimaryKey(VoiceNoteTable.getTable(), mediaItem.address) as VoiceNoteRecord
        } catch (exc: Exception) {
            val newVoiceNoteRecord = DataAccessUtility.getVoiceNoteRecordFromMediaItem(mediaItem)
            try {
                dao.save(newVoiceNoteRecord)
                newVoiceNoteRecord
            } catch (exc: Exception) {
                null
            }
        }
    }

}
