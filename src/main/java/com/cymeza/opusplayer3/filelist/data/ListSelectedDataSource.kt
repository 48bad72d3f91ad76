/*
 * Persists which list source is selected in a preferences DataStore and exposes it as a flow. Each
 * preferences snapshot is mapped to ListSelectedData. Each setter writes one kind of selection and
 * clears the other, so at most one key is set after either edit.
 */
package com.cymeza.opusplayer3.filelist.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import com.obdatec.fileslist.android.viewmodel.ListSourceType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ListSelectedDataSource(private val dataStore: () -> DataStore<Preferences>) {

    /**
     * The factory is called once here, at construction, and again inside each setter.
     */
    val listSourceSelectedData: Flow<ListSelectedData> = dataStore().data
        .map { preferences ->
            ListSelectedData(
                dynamicListSourceSelectedId = preferences[Keys.DYNAMIC_LIST_SOURCE_SELECTED_ID] ?: "",
                listSourceSelectedType = preferences[Keys.LIST_SOURCE_SELECTED_TYPE]?.let { type ->
                    // An unknown stored name is treated as no selection
                    try {
                        ListSourceType.valueOf(type)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                }
            )
        }

    suspend fun setDynamicListSourceSelectedId(id: String) {
        dataStore().edit { preferences ->
            preferences[Keys.DYNAMIC_LIST_SOURCE_SELECTED_ID] = id
            preferences.remove(Keys.LIST_SOURCE_SELECTED_TYPE)
        }
    }

    suspend fun setStaticListSourceSelected(type: ListSourceType?) {
        dataStore().edit { preferences ->
            if (type != null) {
                preferences[Keys.LIST_SOURCE_SELECTED_TYPE] = type.name
            } else {
                // Passing null leaves both keys removed, so the flow emits an empty id and a null
                // type.
                preferences.remove(Keys.LIST_SOURCE_SELECTED_TYPE)
            }
            preferences.remove(Keys.DYNAMIC_LIST_SOURCE_SELECTED_ID)
        }
    }
}
