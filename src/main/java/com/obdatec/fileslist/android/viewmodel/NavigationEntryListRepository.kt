package com.obdatec.fileslist.android.viewmodel

import kotlinx.coroutines.flow.Flow

/**
 * [NavigationEntry]s list repository interface. Any implementation needs to provide a flow of navigation entries and
 * methods for adding, updating, and removing them. A secondary implementation functionality is the
 * [setNavigationEntryList] method, that can be used to set the full list of dynamic navigation entries at once.
 */
interface NavigationEntryListRepository{

    /**
     * [Flow] of [NavigationEntry]s
     */
    val navigationEntryList: Flow<List<NavigationEntry>>

    /**
     * Add one [NavigationEntry] to the repository. The [toTheTop] parameter determines if the new entry should be added
     * to the top of the list (`true`) or at the end (`false`).
     */
    suspend fun addNavigationEntry(
        navigationEntry : NavigationEntry,
        toTheTop: Boolean = false,
    )

    /**
     * Set the full list of dynamic [NavigationEntry]s at once.
     */
    suspend fun setNavigationEntryList(list: List<NavigationEntry>)

    /**
     * Update of the object [NavigationEntry] in the repository that has the id [id] with the updated object [navigationEntry]
     */
    suspend fun updateNavigationEntry(
        id: String,
        navigationEntry: NavigationEntry,
    )

    /**
     * Remove from the repository the object [NavigationEntry] with the id [id]
     */
    suspend fun removeNavigationEntry(id: String)

    /** @return `true` if there are no persisted dynamic [NavigationEntry]s in the persisted list, `false` otherwise */
    suspend fun isPersistedListEmpty(): Boolean

}
