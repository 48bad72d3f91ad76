/*
 * Collects fallback values for the theme and recorder settings in one object;
 * UserPreferences.default is built from these constants.
 */
package com.obdatec.settings.model

object Defaults {
    // App theme
    val DARK_THEM_SETTINGS_DEFAULT = DarkThemeSettings.SYSTEM_DEFAULT
    const val DYNAMIC_COLORS_DEFAULT = false

    // Recorder
    val DATE_EXTRACTION_METHOD_DEFAULT = DateExtractionMethod.FROM_NAME
    const val BACKGROUND_RECORDING_DEFAULT = true
    const val BACKUP_DISPLAY_NAME_DEFAULT = ""
    const val CALLER_SPEAKER_OUTPUT_DEFAULT = false
    const val VOICE_RECORDER_SPEED_CONTROL_DEFAULT = true
    /**
     * Recorder and player share the same default range, 0.8 to 2.0.
     */
    const val VOICE_RECORDER_SPEED_CONTROL_DEFAULT_MIN_SPEED = 0.8f
    const val VOICE_RECORDER_SPEED_CONTROL_DEFAULT_MAX_SPEED = 2.0f
    const val AUDIO_PLAYER_SPEED_CONTROL_DEFAULT = true
    const val AUDIO_PLAYER_SPEED_CONTROL_DEFAULT_MIN_SPEED = 0.8f
    const val AUDIO_PLAYER_SPEED_CONTROL_DEFAULT_MAX_SPEED = 2.0f
}
