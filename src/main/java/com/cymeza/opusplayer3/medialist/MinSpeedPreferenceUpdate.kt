/*
 * Writes a fixed minimum playback speed into the given preferences. Its shape fits a DataStore
 * edit transform.
 */
package com.cymeza.opusplayer3.medialist

import androidx.datastore.preferences.core.MutablePreferences

import com.obdatec.settings.android.data.Keys

class MinSpeedPreferenceUpdate(private val minimumAllowed : Float)
    : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // The value is fixed at construction, so repeated calls write the same number.
        preferences[Keys.AUDIO_PLAYER_SPEED_CONTROL_MIN_SPEED] = minimumAllowed
    }
}
