/*
 * Persists a list of navigation entries in a proto DataStore and exposes it as a flow of Kotlin
 * NavigationEntry objects. Reads convert each stored proto entry with toKotlin, passing the
 * optional database provider, then merge in the predefined entries by id. Writes go through
 * DataStore.updateData, so each change is a read-modify-write on the currently stored list, with
 * entries converted back by toProto. Predefined entries are merged only on read; the stored list
 * holds them only if a caller writes them back.
 */
package com.cymeza.opusplayer3.protodatastore

import android.database.sqlite.SQLiteDatabase
import androidx.datastore.core.DataStore
import com.cymeza.opusplayer3.NavigationEntryList
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.fileslist.android.viewmodel.NavigationEntryListRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ProtoDataStoreNavigationEntryListRepository(
    private val dataStore: DataStore<NavigationEntryList>,
    private val getSqliteDatabase: (() -> SQLiteDatabase)? = null,
    private val predefinedList: List<NavigationEntry>? = null,
    private val addMissingPredefinedNavigationEntries: Boolean = true
) : NavigationEntryListRepository {

    /**
     * Re-emits on every DataStore change. For example, stored [a, b] and predefined [b, c] give
     * [a, predefined b, c].
     */
    override val navigationEntryList: Flow<List<NavigationEntry>> = dataStore.data.map { list ->
        list.entriesList.map { protoEntry ->
            protoEntry.toKotlin(getSqliteDatabase)
        }.also {
            println("DMESSAGE: ProtoDataStoreNavigationEntryListRepository.navigationEntryList $it size: ${it.size}")
        }.run {
            var newList: List<NavigationEntry> = this
            // Persisted entries whose id matches a predefined entry are replaced by the predefined one
            predefinedList?.let {
                // If the predefined list has duplicate ids, the last entry with that id wins.
                val predefinedListAsMap = it.associateBy { it.navData.id }
                // Records the ids already substituted so that the append step below does not add
                // them a second time.
                val addedElementList = mutableSetOf<String>()
                val mergedList = this.map {
                    val id = it.navData.id
                    val predefinedEntry = predefinedListAsMap[id]
                    if (predefinedEntry != null) {
                        addedElementList.add(id)
                        predefinedEntry
                    } else {
                        it
                    }
                }.toMutableList()
                if(addMissingPredefinedNavigationEntries) {
                    // Missing predefined entries go at the end, in predefined order.
                    mergedList.addAll(
                        predefinedList.filter {
                            !addedElementList.contains(it.navData.id)
                        }
                    )
                }
                newList = mergedList
            }
            newList
        }
    }

    override suspend fun setNavigationEntryList(list: List<NavigationEntry>) {
        dataStore.updateData { currentList ->
            currentList.toBuilder().run {
                // Clearing before adding replaces the whole stored list instead of appending to
                // it.
                clearEntries()
                addAllEntries(list.map { it.toProto() }).build()
            }
        }
    }

    override suspend fun addNavigationEntry(navigationEntry: NavigationEntry, toTheTop: Boolean) {
        dataStore.updateData { current ->
            if(toTheTop) {
                // Index 0 puts the new entry first; the else branch appends it at the end.
                current.toBuilder().addEntries(0, navigationEntry.toProto()).build()
            } else {
                current.toBuilder().addEntries(navigationEntry.toProto()).build()
            }
        }
    }

    override suspend fun updateNavigationEntry(id: String, navigationEntry: NavigationEntry) {
        dataStore.updateData { currentList ->
            currentList.toBuilder().run {
                clearEntries()
                addAllEntries(
                    currentList.entriesList.map {
                        // Every entry with a matching id is replaced, and the list is unchanged if
                        // none matches.
                        if (it.navData.id == id) {
                            navigationEntry.toProto()
                        } else {
                            it
                        }
                    }
                ).build()
            }
        }
    }

    override suspend fun removeNavigationEntry(id: String) {
        dataStore.updateData { currentList ->
            currentList.toBuilder().run {
                clearEntries()
                addAllEntries(
                    currentList.entriesList.filter {
                        // Drops every entry with this id; an unknown id leaves the list as it was.
                        it.navData.id != id
                    }
                )
            }.build()
        }
    }

    /**
     * Checks only the raw stored entries, so it can return true while the flow still emits
     * predefined entries.
     */
    override suspend fun isPersistedListEmpty(): Boolean =
        dataStore.data.map { it.entriesList }.first().isEmpty()
}
