/*
 * Reads and writes user settings held in a Jetpack DataStore of Preferences. The userPreferences
 * flow turns each stored snapshot into a UserPreferences value, filling every absent key with a
 * fixed default and falling back when a stored enum name no longer parses. Each setter runs one
 * edit transaction that writes a single key, after which collectors of the flow receive a new
 * snapshot. The store is fetched through the supplied function on every read and write instead of
 * being kept as a field.
 */
package com.obdatec.settings.android.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import com.obdatec.settings.android.data.Keys.AUDIO_PLAYER_SPEED_CONTROL
import com.obdatec.settings.android.data.Keys.AUDIO_PLAYER_SPEED_CONTROL_MAX_SPEED
import com.obdatec.settings.android.data.Keys.AUDIO_PLAYER_SPEED_CONTROL_MIN_SPEED
import com.obdatec.settings.android.data.Keys.BACKGROUND_RECORDING
import com.obdatec.settings.android.data.Keys.CALL_SPEAKER_OUTPUT
import com.obdatec.settings.android.data.Keys.DARK_THEME
import com.obdatec.settings.android.data.Keys.DATE_EXTRACTION_METHOD
import com.obdatec.settings.android.data.Keys.DYNAMIC_COLOR
import com.obdatec.settings.android.data.Keys.VOICE_RECORDER_SPEED_CONTROL
import com.obdatec.settings.android.data.Keys.VOICE_RECORDER_SPEED_CONTROL_MAX_SPEED
import com.obdatec.settings.android.data.Keys.VOICE_RECORDER_SPEED_CONTROL_MIN_SPEED
import com.obdatec.settings.model.DarkThemeSettings
import com.obdatec.settings.model.DateExtractionMethod
import com.obdatec.settings.model.SpeedControlUserPreferences
import com.obdatec.settings.model.UserPreferences
import com.obdatec.settings.model.Defaults.DARK_THEM_SETTINGS_DEFAULT
import com.obdatec.settings.model.Defaults.DATE_EXTRACTION_METHOD_DEFAULT

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The dataStore function is called anew inside the userPreferences getter and inside every setter,
 * so whatever it returns at that moment is the store used.
 */
class UserPreferencesDataSource(
    private val dataStore: () -> DataStore<Preferences>,
) {
    /**
     * Being a getter, each access builds a new mapped Flow; nothing is cached between collectors.
     */
    val userPreferences: Flow<UserPreferences>
        get() = dataStore.invoke().data.map {
            UserPreferences(
                darkTheme = try {
                    // Enums are stored as their name string; valueOf throws
                    // IllegalArgumentException for a name with no matching constant, which the
                    // catch below turns into the default rather than failing the whole flow.
                    it[DARK_THEME]?.let { name -> DarkThemeSettings.valueOf(name) } ?: DARK_THEM_SETTINGS_DEFAULT
                } catch (e: IllegalArgumentException) {
                    DARK_THEM_SETTINGS_DEFAULT
                },
                dynamicColors = it[DYNAMIC_COLOR] ?: false,
                backgroundRecording = it[BACKGROUND_RECORDING] ?: true,
                callSpeakerOutput = it[CALL_SPEAKER_OUTPUT] ?: false,
                audioPlayerSpeedControl = it.getAudioPlayerSpeedControl(),
                voiceRecorderSpeedControl = it.getVoiceRecorderSpeedControl(),
                dateExtractionMethod = try {
                    // Same name-string scheme as the dark theme: an absent key or an unknown
                    // stored name both yield DATE_EXTRACTION_METHOD_DEFAULT.
                    it[DATE_EXTRACTION_METHOD]?.let { name -> DateExtractionMethod.valueOf(name) } ?: DATE_EXTRACTION_METHOD_DEFAULT

                } catch (e: IllegalArgumentException) {
                    DATE_EXTRACTION_METHOD_DEFAULT
                },
            )
        }

    /**
     * Each key falls back on its own, so with only a stored min of 1.0 the result is enabled true,
     * min 1.0, max 2.0.
     */
    private fun Preferences.getAudioPlayerSpeedControl() = SpeedControlUserPreferences(
        speedControlEnabled = this[AUDIO_PLAYER_SPEED_CONTROL] ?: true,
        minSpeed = this[AUDIO_PLAYER_SPEED_CONTROL_MIN_SPEED] ?: 0.8f,
        maxSpeed = this[AUDIO_PLAYER_SPEED_CONTROL_MAX_SPEED] ?: 2.0f,
    )

    /**
     * Uses the same defaults as the audio player, true with 0.8 to 2.0, but reads the separate
     * voice recorder keys.
     */
    private fun Preferences.getVoiceRecorderSpeedControl() = SpeedControlUserPreferences(
        speedControlEnabled = this[VOICE_RECORDER_SPEED_CONTROL] ?: true,
        minSpeed = this[VOICE_RECORDER_SPEED_CONTROL_MIN_SPEED] ?: 0.8f,
        maxSpeed = this[VOICE_RECORDER_SPEED_CONTROL_MAX_SPEED] ?: 2.0f,
    )

    /**
     * Writes the enum name, which the flow reads back through valueOf.
     */
    suspend fun setDarkTheme(darkThemeSettings: DarkThemeSettings) {
        dataStore.invoke().edit {
            it[DARK_THEME] = darkThemeSettings.name
        }
    }

    suspend fun setDynamicColors(dynamicColor: Boolean) {
        dataStore.invoke().edit {
            it[DYNAMIC_COLOR] = dynamicColor
        }
    }

    suspend fun setBackgroundRecording(backgroundRecording: Boolean) {
        dataStore.invoke().edit {
            it[BACKGROUND_RECORDING] = backgroundRecording
        }
    }

    suspend fun setCallSpeakerOutput(callSpeakerOutput: Boolean) {
        dataStore.invoke().edit {
            it[CALL_SPEAKER_OUTPUT] = callSpeakerOutput
        }
    }

    /**
     * Only the enable flag is written here; the speed bounds have their own setters and keep their
     * stored or default values.
     */
    suspend fun setAudioPlayerSpeedControl(audioPlayerSpeedControl: Boolean) {
        dataStore.invoke().edit {
            it[AUDIO_PLAYER_SPEED_CONTROL] = audioPlayerSpeedControl
        }
    }

    suspend fun setVoiceRecorderSpeedControl(voiceRecorderSpeedControl: Boolean) {
        dataStore.invoke().edit {
            it[VOICE_RECORDER_SPEED_CONTROL] = voiceRecorderSpeedControl
        }
    }

    /**
     * No range check is applied here or in the other speed setters, so min and max are stored
     * exactly as given, with no comparison between them.
     */
    suspend fun setAudioPlayerMinSpeedControl(audioPlayerSpeedControl: Float) {
        dataStore.invoke().edit {
            it[AUDIO_PLAYER_SPEED_CONTROL_MIN_SPEED] = audioPlayerSpeedControl
        }
    }

    suspend fun setVoiceRecorderMinSpeedControl(voiceRecorderSpeedControl: Float) {
        dataStore.invoke().edit {
            it[VOICE_RECORDER_SPEED_CONTROL_MIN_SPEED] = voiceRecorderSpeedControl
        }
    }

    suspend fun setAudioPlayerMaxSpeedControl(audioPlayerSpeedControl: Float) {
        dataStore.invoke().edit {
            it[AUDIO_PLAYER_SPEED_CONTROL_MAX_SPEED] = audioPlayerSpeedControl
        }
    }

    suspend fun setVoiceRecorderMaxSpeedControl(voiceRecorderSpeedControl: Float) {
        dataStore.invoke().edit {
            it[VOICE_RECORDER_SPEED_CONTROL_MAX_SPEED] = voiceRecorderSpeedControl
        }
    }

    /**
     * Stored as the enum name, matching the valueOf parsing in userPreferences.
     */
    suspend fun setDateExtractionMethod(dateExtractionMethod: DateExtractionMethod) {
        dataStore.invoke().edit {
            it[DATE_EXTRACTION_METHOD] = dateExtractionMethod.name
        }
    }
}
