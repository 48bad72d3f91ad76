/*
 * Holds the settings snapshot emitted by SettingsRepository.userPreferences; omitted speed
 * controls default to disabled with a narrow 0.99 to 1.01 range.
 */
package com.obdatec.settings.model

data class Settings(
    val darkTheme: DarkThemeSettings,
    val dynamicColors: Boolean,
    val backgroundRecording: Boolean,
    val dateExtractionMethod: DateExtractionMethod,
    val audioPlayerSpeedControl: SpeedControlUserPreferences = SpeedControlUserPreferences(
        false,
        0.99f,
        1.01f
    ),
    val voiceRecorderSpeedControl: SpeedControlUserPreferences = SpeedControlUserPreferences(
        false,
        0.99f,
        1.01f
    )
)
