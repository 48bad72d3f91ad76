/*
 * Holds the DataStore preference keys for the app's settings, each with a fixed stored name and
 * value type: string, boolean or float.
 */
package com.obdatec.settings.android.data

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object Keys {
    /**
     * Stored values are looked up by these name strings, so changing any string leaves values
     * saved under the old name unreachable.
     */
    val DARK_THEME = stringPreferencesKey("1_dark_theme")
    val DYNAMIC_COLOR = booleanPreferencesKey("2_dynamic_color_theme")
    val BACKGROUND_RECORDING = booleanPreferencesKey("3_background_recording")
    val CALL_SPEAKER_OUTPUT = booleanPreferencesKey("4_call_speaker_output")
    val BACKUP_DISPLAY_NAME = stringPreferencesKey("5_backup_display_name")
    val AUDIO_PLAYER_SPEED_CONTROL = booleanPreferencesKey("6_audio_player_speed_control")
    val VOICE_RECORDER_SPEED_CONTROL = booleanPreferencesKey("7_voice_recorder_speed_control")
    /**
     * The minimum and maximum speeds are separate float keys, and nothing here enforces that the
     * minimum stays at or below the maximum.
     */
    val AUDIO_PLAYER_SPEED_CONTROL_MIN_SPEED = floatPreferencesKey(
        "8_audio_player_speed_control_min_speed"
    )
    val AUDIO_PLAYER_SPEED_CONTROL_MAX_SPEED = floatPreferencesKey(
        "9_audio_player_speed_control_max_speed"
    )
    val VOICE_RECORDER_SPEED_CONTROL_MIN_SPEED = floatPreferencesKey(
       "10_voice_recorder_speed_control_min_speed"
    )
    val VOICE_RECORDER_SPEED_CONTROL_MAX_SPEED = floatPreferencesKey(
       "11_voice_recorder_speed_control_max_speed"
    )
    val DATE_EXTRACTION_METHOD = stringPreferencesKey("12_date_extraction_method")
}
