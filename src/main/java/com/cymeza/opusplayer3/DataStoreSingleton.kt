/*
 * Declares the app's three DataStore instances as Context extension properties. One is a key-value
 * Preferences store, and two are typed stores that read and write through their serializers. Each
 * property delegate keeps one instance per file for the process. Callers should therefore reach a
 * file only through these properties, and never build a second store on the same file.
 */
package com.cymeza.opusplayer3

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

import com.cymeza.opusplayer3.protodatastore.CategoryFilterPrefsSerializer
import com.cymeza.opusplayer3.protodatastore.NavigationEntryListSerializer

val Context.settingDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
/**
 * The file name fixes where data lives, so renaming it starts from an empty store instead of
 * reading the existing file.
 */
val Context.navigationEntryDataStore: DataStore<NavigationEntryList> by dataStore(
    fileName = "navigation_entry_v2.pb",
    serializer = NavigationEntryListSerializer
)
val Context.categoryFilterDataStore: DataStore<CategoryFilterPrefs> by dataStore(
    fileName = "category_filter_prefs.pb",
    serializer = CategoryFilterPrefsSerializer
)

/**
 * The settings store, for callers that ask for it as getSettingDataStore(context) or
 * context.getSettingDataStore(); the JVM names keep them apart from the property's getter.
 */
@JvmName("settingDataStoreOf")
fun getSettingDataStore(context: Context): DataStore<Preferences> = context.settingDataStore

@JvmName("settingDataStoreOfReceiver")
fun Context.getSettingDataStore(): DataStore<Preferences> = settingDataStore
