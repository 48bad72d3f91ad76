/*
 * Stores each voice note's category in the voice note table through the DAO and publishes every
 * assignment on a shared flow so listeners can react. Both setters write through
 * upsertVoiceNoteWithGroup, which updates the existing record or saves a new one when the
 * primary-key lookup throws NotFoundException. A CategoryChange is emitted only after the write
 * returns, so a write that throws emits nothing. Counting runs a raw COUNT query on the IO
 * dispatcher, while the setters run on the caller's context.
 */
package com.cymeza.opusplayer3.filelist

import android.content.ContentValues
import android.database.SQLException
import com.cymeza.opusplayer3.filelist.categories.CategoryChange
import com.cymeza.opusplayer3.filelist.categories.MediaItemCategoryChangeSource
import com.cymeza.sqlitedatabase.GeneralDao
import com.cymeza.sqlitedatabase.VerticalOrDBFilter
import com.cymeza.sqlitedatabase.VoiceNoteRecord
import com.cymeza.sqlitedatabase.VoiceNoteTable
import com.obdatec.fileslist.android.viewmodel.MediaItemCategoryRepository
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class VoiceNotesSqliteMediaItemCategoryRepository(
    private val dao: GeneralDao,
) : MediaItemCategoryRepository, MediaItemCategoryChangeSource {

    /**
     * With no replay, changes emitted while nobody collects are dropped; the extra buffer of 64
     * lets emit return without suspending until 64 changes are waiting for a slow collector.
     */
    private val _changes = MutableSharedFlow<CategoryChange>(extraBufferCapacity = 64)
    override val changes: Flow<CategoryChange> = _changes

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * A null categoryId reaches the table as group 0.
     */
    override suspend fun setCategoryForMediaItem(mediaAddress: String, categoryId: Int?) {
        upsertVoiceNoteWithGroup(mediaAddress, categoryId, dao)
        _changes.emit(CategoryChange(listOf(mediaAddress), categoryId))
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Addresses are upserted one by one, so a failure partway leaves the earlier ones written and
     * emits no change for any of them.
     */
    override suspend fun setCategoryForMediaItems(mediaAddresses: List<String>, categoryId: Int?) {
        upsertVoiceNotesWithGroup(mediaAddresses, categoryId, dao)
        _changes.emit(CategoryChange(mediaAddresses, categoryId))
    }

    override suspend fun getMediaItemsCountForCategory(categoryId: Int): Int {
        return kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val database = dao.getDatabase()
            val tableName = VoiceNoteTable.getTable().getName()
            var cursor: android.database.Cursor? = null
            try {
                // The id is bound as a string argument rather than spliced into the SQL.
                cursor = database.rawQuery("SELECT COUNT(*) FROM $tableName WHERE group_id = ?", arrayOf(categoryId.toString()))
                if (cursor != null && cursor.moveToFirst()) {
                    // An empty cursor or any caught error falls through to the final 0, so callers
                    // cannot tell a failed query from an empty category.
                    return@withContext cursor.getInt(0)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                // Runs on every path, including the early return from inside withContext.
                cursor?.close()
            }
            0
        }
    }

    /** Assign a voice note to an optional category group using the given DAO. */
    @Throws(
        SQLException::class,
        GeneralDao.NotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    private fun addVoiceNoteToGroup(voiceNoteAddress: String, groupId: Int?, dao: GeneralDao) {
        // Unlike the upsert, a missing record here throws NotFoundException to the caller instead
        // of creating one.
        val groupIdInt = groupId ?: 0 // 0 means no group
        val record = dao.getRecordByPrimaryKey(VoiceNoteTable.getTable(), voiceNoteAddress) as VoiceNoteRecord
        record.setGroupID(groupIdInt)
        dao.update(record)
    }

    /** Assign multiple voice notes to an optional category group using the given DAO. */
    @Throws(SQLException::class)
    private fun addVoiceNotesToGroup(voiceNoteAddresses: List<String>, groupId: Int?, dao: GeneralDao) {
        val contentValues = ContentValues()
        if (groupId == null) {
            // This batch path writes SQL NULL for no group, whereas the single-item paths write 0.
            contentValues.putNull("group_id")
        } else {
            contentValues.put("group_id", groupId)
        }
        // A single update call covers the whole address list through a filter on the file_path
        // column.
        dao.update(
            VoiceNoteTable.getTable(),
            contentValues,
            VerticalOrDBFilter("file_path", voiceNoteAddresses.toTypedArray())
        )
    }

    @Throws(
        SQLException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    private fun upsertVoiceNoteWithGroup(voiceNoteAddress: String, groupId: Int?, dao: GeneralDao) {
        val groupIdInt = groupId ?: 0 // 0 means no group
        try {
            val record =
                    dao.getRecordByPrimaryKey(VoiceNoteTable.getTable(), voiceNoteAddress)
                            as VoiceNoteRecord
            record.setGroupID(groupIdInt)
            dao.update(record)
        } catch (e: GeneralDao.NotFoundException) {
            val newRecord = VoiceNoteRecord()
            newRecord.setFilePath(voiceNoteAddress)
            newRecord.setGroupID(groupIdInt)
            dao.save(newRecord)
        }
    }

    @Throws(
        SQLException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    private fun upsertVoiceNotesWithGroup(voiceNoteAddresses: List<String>, groupId: Int?, dao: GeneralDao) {
        // Each call makes its own lookup and write, so n addresses cost n round trips to the
        // database.
        voiceNoteAddresses.forEach { upsertVoiceNoteWithGroup(it, groupId, dao) }
    }
}
