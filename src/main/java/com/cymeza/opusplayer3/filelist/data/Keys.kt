/*
 * Holds the two string preference keys under which the selected list source is stored.
 */
package com.cymeza.opusplayer3.filelist.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

object Keys {
    val DYNAMIC_LIST_SOURCE_SELECTED_ID: Preferences.Key<String> = stringPreferencesKey("1_dynamic_list_source_selected_id")
    /**
     * Stores a ListSourceType name, read back with valueOf.
     */
    val LIST_SOURCE_SELECTED_TYPE: Preferences.Key<String> = stringPreferencesKey("2_list_source_selected_type")
}
