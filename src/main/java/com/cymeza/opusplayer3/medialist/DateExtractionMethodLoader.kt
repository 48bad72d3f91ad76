/*
 * Reads the stored date extraction method once from the settings DataStore and returns it as a
 * string. If no value is stored, it returns the name of the default enum constant.
 */
package com.cymeza.opusplayer3.medialist

import com.cymeza.opusplayer3.getSettingDataStore
import com.obdatec.settings.android.data.Keys
import com.obdatec.settings.model.Defaults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DateExtractionMethodLoader(private val activity: MediaListScreenActivity)
    : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        val dateExtractionMethodPreferenceFlow =
            getSettingDataStore(activity).data.map { preferences ->
                preferences[Keys.DATE_EXTRACTION_METHOD]
            }
        // first() suspends until the DataStore emits its current snapshot and then stops
        // collecting, so one value comes back rather than a stream.
        val dateExtractionMethod = dateExtractionMethodPreferenceFlow.first()
        // The default enum constant is returned as its name so that it has the same string form as
        // a stored value.
        return dateExtractionMethod ?: Defaults.DATE_EXTRACTION_METHOD_DEFAULT.name
    }
}
