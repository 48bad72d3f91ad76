/*
 * Drives the category storage the way the main screen builds it. A
 * VoiceNotesSqliteCategoryListRepository's colour extractor and encoder share one
 * CategoryAdditionalTextCodec, and a VoiceNotesSqliteMediaItemCategoryRepository works on the same
 * DAO. A category saved with id -1 is created, then renamed through upsert under its new id;
 * deleting it is expected to clear its media-item assignments too. Finally, the DataStore-backed
 * visible-category filter is set and read back both from its flow and from the protobuf file on
 * disk.
 */
package com.cymeza.opusplayer3.filelist

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cymeza.opusplayer3.CategoryFilterPrefs
import com.cymeza.opusplayer3.categoryFilterDataStore
import com.cymeza.opusplayer3.dataaccess.OpusPlayerDatabaseImpl
import com.cymeza.opusplayer3.medialist.categories.CategoryAdditionalTextCodec
import com.cymeza.opusplayer3.medialist.categories.TextCodecFromStringColorExtractor
import com.cymeza.opusplayer3.medialist.categories.TextCodecToStringColorEncoder
import com.cymeza.opusplayer3.protodatastore.ProtoDataStoreCategoryFilterRepository
import com.obdatec.dataaccess.model.database.Category
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VoiceNotesSqliteCategoryListRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun categoriesAreUpsertedListedAndDeletedAndTheVisibleSetPersists() = runBlocking {
        val dao = OpusPlayerDatabaseImpl.getInstance(context).generalDao
        // Joined as the main screen joins them.
        val codec = CategoryAdditionalTextCodec()
        val categories = VoiceNotesSqliteCategoryListRepository(dao, TextCodecFromStringColorExtractor(codec), TextCodecToStringColorEncoder(codec))
        val itemCategories = VoiceNotesSqliteMediaItemCategoryRepository(dao)
        // The literal exceeds Int.MAX_VALUE and so is a Long in Kotlin; toInt() keeps the low 32
        // bits, giving the negative Int that color is compared with.
        val blue = 0xFF2196F3.toInt()

        categories.upsertCategory(Category(-1, "Work", null, blue, null))
        val work = categories.getCategories().value.single { it.name == "Work" }
        assertEquals(blue, work.color)
        categories.upsertCategory(work.copy(name = "Home"))
        // Only one id answers to Home, and it is the old one, so the upsert updated the row
        // instead of adding another.
        assertEquals(listOf(work.id), categories.getCategories().value.filter { it.name == "Home" }.map { it.id })

        itemCategories.setCategoryForMediaItem("/notes/category.opus", work.id)
        assertEquals(1, itemCategories.getMediaItemsCountForCategory(work.id))
        categories.deleteCategory(work.id)
        assertTrue(categories.getCategories().value.none { it.id == work.id })
        // The count drops to 0 after the delete, so the assignment did not outlive its category.
        assertEquals(0, itemCategories.getMediaItemsCountForCategory(work.id))

        val filter = ProtoDataStoreCategoryFilterRepository(context.categoryFilterDataStore)
        // The set is given as 3, 1; both the flow and the stored list are expected to come back as
        // 1, 3.
        filter.setVisibleCategoryIds(setOf(3, 1))
        assertEquals(setOf(1, 3), filter.visibleCategoryIds.first())
        val stored = CategoryFilterPrefs.parseFrom(File(context.filesDir, "datastore/category_filter_prefs.pb").readBytes())
        assertEquals(listOf(1, 3), stored.visibleCategoryIdsList)
    }
}
