/*
 * Keeps one Long counter in a Preferences DataStore, fetching the store through the supplied
 * function on every read or write. A missing key reads as -2, so the first increment stores -1.
 */
package com.cymeza.opusplayer3.dialog

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CounterDataSource(private val dataStore: () -> DataStore<Preferences>) {

    companion object {
        val COUNTER_KEY = longPreferencesKey("CounterDataSource_counter")
        val COUNTER_DEFAULT_VALUE = -2L
    }

    val counter : Flow<Long>
        get() = dataStore.invoke().data.map {
            it[COUNTER_KEY] ?: COUNTER_DEFAULT_VALUE
        }

    /**
     * edit runs the read and the write as one transaction, so two concurrent increments both
     * count.
     */
    suspend fun incrementCounter() {
        dataStore.invoke().edit {
            val counterValue = it[COUNTER_KEY] ?: COUNTER_DEFAULT_VALUE
            it[COUNTER_KEY] = counterValue+1
        }
    }

    suspend fun setCounter(value: Long) {
        dataStore.invoke().edit {
            it[COUNTER_KEY] = value
        }
    }
}
