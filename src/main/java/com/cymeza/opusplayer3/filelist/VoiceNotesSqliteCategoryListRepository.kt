package com.cymeza.opusplayer3.filelist

import com.cymeza.opusplayer3.Utility.changeId
import com.cymeza.opusplayer3.Utility.toCategory
import com.cymeza.opusplayer3.Utility.toGroupRecord
import com.cymeza.sqlitedatabase.GeneralDao
import com.cymeza.sqlitedatabase.IDManager
import com.cymeza.sqlitedatabase.voicenotesgroups.GroupTable
import com.cymeza.sqlitedatabase.voicenotesgroups.VoiceNotesGroupManager
import com.obdatec.dataaccess.model.database.Category
import com.obdatec.fileslist.android.viewmodel.CategoryListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * The categories are the rows of group_table. The color is kept inside additional_text, encoded by
 * textCodecToStringColorEncoder and read back by colorExtractor.
 */
class VoiceNotesSqliteCategoryListRepository(
    private val dao: GeneralDao,
    private val colorExtractor: FromStringColorExtractor,
    private val textCodecToStringColorEncoder: ToStringColorEncoder
) : CategoryListRepository {

    private val categories = MutableStateFlow<List<Category>>(emptyList())

    override fun getCategories(): StateFlow<List<Category>> = categories

    override suspend fun refreshCategories() {
        categories.value = withContext(Dispatchers.IO) {
            VoiceNotesGroupManager(dao).allGroups.map { group ->
                group.toCategory(colorExtractor.extractColor(group.additionalText ?: ""))
            }
        }
    }

    /**
     * A category whose id is not in the table yet (a new one has id -1) is saved under the next
     * free group id.
     */
    override suspend fun upsertCategory(category: Category) {
        withContext(Dispatchers.IO) {
            val groupRecord = category.toGroupRecord(textCodecToStringColorEncoder)
            try {
                dao.getRecordByPrimaryKey(GroupTable.getTable(), category.id.toString())
                dao.update(groupRecord)
            } catch (e: GeneralDao.NotFoundException) {
                val idManager = IDManager(dao, GroupTable.getTable(), GroupTable.COLUMN_ID)
                dao.save(groupRecord.changeId(idManager.validID))
            }
        }
        refreshCategories()
    }

    /**
     * The voice notes of the category lose their group before its row is deleted.
     */
    override suspend fun deleteCategory(id: Int) {
        withContext(Dispatchers.IO) {
            val groupManager = VoiceNotesGroupManager(dao)
            groupManager.allGroups.firstOrNull { it.groupID == id }?.let { groupManager.removeGroup(it) }
        }
        refreshCategories()
    }
}
