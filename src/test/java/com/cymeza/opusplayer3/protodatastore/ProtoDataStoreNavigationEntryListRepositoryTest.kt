/*
 * Checks the first-start migration of navigation entries and the later edits to them. Two
 * shared-preferences files are seeded the way an older install left them, and a repository is
 * built over the navigation entry DataStore, the database and the predefined entries. The default
 * list is written only if nothing is stored yet, and it must put the old folders ahead of the
 * predefined entries. An entry is then added and another removed, and the raw proto file is parsed
 * to check what reached disk as well as what the flow emits.
 */
package com.cymeza.opusplayer3.protodatastore

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cymeza.opusplayer3.NavigationEntryList
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.dataaccess.OpusPlayerDatabaseImpl
import com.cymeza.opusplayer3.navigationEntryDataStore
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.utility.android.composableui.appelements.NavigationBarItemData
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtoDataStoreNavigationEntryListRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun firstStartWritesTheDefaultsWithTheOldFoldersAndEntriesCanBeAddedAndRemoved() = runBlocking {
        // What the old version left: one voice notes folder and, in its advanced options, one
        // folder list written by customlibrary's SharedPrefListsSaver.
        val whatsApp = "/storage/emulated/0/WhatsApp/Media/WhatsApp Voice Notes"
        // A count of 1 plus one key of prefix + index 0 describes a single stored path.
        context.getSharedPreferences(context.getString(R.string.old_project_shared_preferences_name), Context.MODE_PRIVATE).edit()
            .putInt(context.getString(R.string.old_project_number_of_vn_path_preference_key), 1)
            .putString(context.getString(R.string.old_project_vn_path_preference_prefix_key) + 0, whatsApp)
            .commit()
        context.getSharedPreferences(context.getString(R.string.old_project_advanced_options_shared_preferences_name), Context.MODE_PRIVATE).edit()
            .putStringSet("com.cymeza.customlibrary.SharedPrefListsSaver.op_folders_1", setOf("/storage/emulated/0/Old"))
            .commit()

        // The repository and the default list receive the database through a lambda.
        val db = OpusPlayerDatabaseImpl.getInstance(context).generalDao.database
        val repository = ProtoDataStoreNavigationEntryListRepository(
            context.navigationEntryDataStore, { db }, ProtoDataStoreUtility.getPredefinedNavigationEntryList(context)
        )
        // First start, as MediaListScreenViewModel.setDefaultListSourceListIfEmpty does it.
        if (repository.isPersistedListEmpty()) {
            repository.setNavigationEntryList(ProtoDataStoreUtility.getDefaultNavigationEntryList(context, { db }))
        }
        val entries = repository.navigationEntryList.first()
        // The old voice notes path comes first, then the old folder list's path with a
        // "reconnect:" prefix, then the three predefined ids.
        assertEquals(listOf(whatsApp, "reconnect:/storage/emulated/0/Old", "1_opus_player", "2_images", "3_sounds"), entries.map { it.navData.id })
        // The old voice notes folder becomes a database source filtered to that path.
        assertEquals(whatsApp, (entries[0].listSource as ListSource.SqliteDatabase).fixedRelativePathFilter)

        val podcasts = NavigationEntry(
            NavigationBarItemData("podcasts", R.drawable.baseline_folder_24, "Podcasts"),
            ListSource.FileDirectory("/storage/emulated/0/Podcasts", listOf(StreamType.AUDIO))
        )
        // The order asserted below shows that with true the new entry goes ahead of the rest.
        repository.addNavigationEntry(podcasts, true)
        // Entries are removed by their navigation id.
        repository.removeNavigationEntry(whatsApp)

        // Reading the file itself, not the flow, shows that both changes were persisted.
        val stored = NavigationEntryList.parseFrom(File(context.filesDir, "datastore/navigation_entry_v2.pb").readBytes())
        assertEquals(listOf("podcasts", "reconnect:/storage/emulated/0/Old", "1_opus_player", "2_images", "3_sounds"), stored.entriesList.map { it.navData.id })
        // The new entry keeps its file-directory source after the round trip.
        assertEquals("/storage/emulated/0/Podcasts", (repository.navigationEntryList.first()[0].listSource as ListSource.FileDirectory).directoryFilePath)
    }
}
