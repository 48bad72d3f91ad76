/*
 * Translates between a stored category-filter message and a nullable set of category ids. Reads
 * emit null for any mode other than MODE_CUSTOM and the stored id list as a set otherwise; writes
 * store null as MODE_ALL with an empty list, and a set as MODE_CUSTOM with its ids.
 */
package com.cymeza.opusplayer3.protodatastore

import androidx.datastore.core.DataStore
import com.cymeza.opusplayer3.CategoryFilterPrefs
import com.obdatec.fileslist.android.viewmodel.CategoryFilterRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * [DataStore]-backed [CategoryFilterRepository]. Persists which categories
 * the user wants visible:
 *
 *   - MODE_ALL: show everything
 *   - MODE_CUSTOM: visible = visibleCategoryIds exactly
 */
class ProtoDataStoreCategoryFilterRepository(
    private val dataStore: DataStore<CategoryFilterPrefs>,
) : CategoryFilterRepository {

    override val visibleCategoryIds: Flow<Set<Int>?> = dataStore.data.map { prefs ->
        when (prefs.mode) {
            CategoryFilterPrefs.Mode.MODE_CUSTOM ->
                prefs.visibleCategoryIdsList.toSet()
            else -> null
        }
    }

    override suspend fun setVisibleCategoryIds(ids: Set<Int>?) {
        dataStore.updateData { prefs ->
            prefs.toBuilder().apply {
                if (ids == null) {
                    mode = CategoryFilterPrefs.Mode.MODE_ALL
                    clearVisibleCategoryIds()
                } else {
                    // An empty set still stores MODE_CUSTOM and reads back as an empty set, not
                    // null.
                    mode = CategoryFilterPrefs.Mode.MODE_CUSTOM
                    // Clearing first makes the new ids replace the stored ones instead of being
                    // appended to them.
                    clearVisibleCategoryIds()
                    // Sorting fixes the stored order, so {5, 2, 9} is written as [2, 5, 9].
                    addAllVisibleCategoryIds(ids.sorted())
                }
            }.build()
        }
    }
}
