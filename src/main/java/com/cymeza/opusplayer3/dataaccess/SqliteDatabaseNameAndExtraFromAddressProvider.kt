/*
 * Resolves a display name and voice-note extra data for a media address from the voice-note table,
 * keyed by file path. With caching on, the first lookup loads every record into a map that later
 * lookups reuse until resetCache. With caching off, each lookup reads one record by primary key.
 * Names missing from the table fall back to a local map and then to an optional file-name
 * callback.
 */
package com.cymeza.opusplayer3.dataaccess

import com.cymeza.sqlitedatabase.GeneralDao
import com.cymeza.sqlitedatabase.VoiceNoteRecord
import com.cymeza.sqlitedatabase.VoiceNoteTable
import com.obdatec.dataaccess.model.MediaItemExtraProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.database.MediaItemExtra
import com.obdatec.dataaccess.model.database.VoiceNoteExtra
import com.obdatec.dataaccess.model.database.VoiceNoteExtraData

class SqliteDatabaseNameAndExtraFromAddressProvider (
    private val dao: GeneralDao,
    private val withCache: Boolean = true,
    private val getFileName: ((String) -> String?)? = null
) : NameFromAddressProvider, MediaItemExtraProvider {

    /**
     * Null until the first cached lookup. A failed load leaves it null, so the next lookup tries
     * the whole table again. Duplicate file paths keep the last record.
     */
    private var voiceNotesMap: HashMap<String, VoiceNoteRecord>? = null
    /**
     * Holds names produced by the getFileName callback, so a blank table name is not recomputed;
     * resetCache does not clear it.
     */
    private val nameMap = HashMap<String, String>()

    /**
     * The name derived from the address wins; the passed name is used only when that is null.
     */
    override fun chooseName(name: String?, nameFromAddress: String?): String? {
        return nameFromAddress ?: name
    }

    override fun getName(address: String): String? {
        var name = if (withCache) getNameFromList(address) else getNameFromDatabase(dao, address)
        // A blank table name falls through to names remembered from earlier callback results, then
        // to the callback itself, whose non-blank result is remembered.
        if (name.isNullOrBlank()) {
            name = nameMap[address]
        }
        if (name.isNullOrBlank() && getFileName != null) {
            name = getFileName.invoke(address)
            if (!name.isNullOrBlank()) {
                addNameToMap(address, name.orEmpty())
            }
        }

        return name
    }

    override fun getExtra(address: String): MediaItemExtra? {
        return if (withCache) getExtraFromList(address) else getExtraFromDatabase(dao, address)
    }

    //LOCAL

    private fun getNameFromDatabase (dao: GeneralDao, address: String) : String? {
        // A missing record, a failed cast or any DAO exception all give null instead of
        // propagating.
        return try {
            (dao.getRecordByPrimaryKey(VoiceNoteTable.getTable(), address) as VoiceNoteRecord).name
        } catch (e: Exception) {
            null
        }
    }

    private fun getNameFromList (address: String) : String? {
        // Load notes (once)
        if (voiceNotesMap == null) {
            voiceNotesMap = getVoiceNoteMapFromDao(dao)
        }
        return voiceNotesMap?.get(address)?.name
    }

    private fun getExtraFromDatabase (dao: GeneralDao, address: String) : MediaItemExtra? {
        return try {
            getMediaItemExtraFromVoiceNoteRecord(dao.getRecordByPrimaryKey(VoiceNoteTable.getTable(), address) as VoiceNoteRecord)
        } catch (e: Exception) {
            null
        }
    }

    private fun getExtraFromList (address: String) : MediaItemExtra? {
        if (voiceNotesMap == null) {
            voiceNotesMap = getVoiceNoteMapFromDao(dao)
        }
        return voiceNotesMap?.get(address)?.let {
            getMediaItemExtraFromVoiceNoteRecord(it)
        }
    }

    private fun addNameToMap(address: String, name: String) {
        if (name.isNotBlank()) {
            nameMap[address] = name
        }
    }

    private fun getVoiceNoteMapFromDao(dao: GeneralDao): HashMap<String, VoiceNoteRecord>? {
        return try {
            dao.getAllRecords(VoiceNoteTable.getTable()).map { record ->
                (record as VoiceNoteRecord)
            }.associateBy { it.filePath } as HashMap<String, VoiceNoteRecord>
        } catch (e: Exception) {
            null
        }
    }

    fun resetCache() {
        this.voiceNotesMap = null
    }

    // MAPPER
    private fun getMediaItemExtraFromVoiceNoteRecord(voiceNote: VoiceNoteRecord): MediaItemExtra {
        // Copies the four voice-note fields into the extra wrapper, shared by the cached and the
        // direct lookup paths.
        return VoiceNoteExtra(
            VoiceNoteExtraData(
                voiceNote.groupID,
                voiceNote.iconFilePath,
                voiceNote.isListened,
                voiceNote.isVisible
            )
        )
    }
}
