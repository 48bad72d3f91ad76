/*
 * Models the full set of user preferences, including callSpeakerOutput, which Settings lacks, and
 * supplies one default instance built from Defaults.
 */
package com.obdatec.settings.model

/**
 * Class that represents the user's preferences
 */
data class UserPreferences(
    val darkTheme: DarkThemeSettings,
    val dynamicColors: Boolean,
    val backgroundRecording: Boolean,
    val callSpeakerOutput: Boolean,
    val audioPlayerSpeedControl: SpeedControlUserPreferences,
    val voiceRecorderSpeedControl: SpeedControlUserPreferences,
    val dateExtractionMethod: DateExtractionMethod,
) {
    /**
     * The companion's default is created once and shared; being an immutable data class, callers
     * derive changes with copy.
     */
    companion object {
        /**
         * Arguments are positional in constructor order, so both speed controls come out enabled
         * with range 0.8 to 2.0, and the date method is FROM_NAME.
         */
        val default = UserPreferences(
            Defaults.DARK_THEM_SETTINGS_DEFAULT,
            Defaults.DYNAMIC_COLORS_DEFAULT,
            Defaults.BACKGROUND_RECORDING_DEFAULT,
            Defaults.CALLER_SPEAKER_OUTPUT_DEFAULT,
            SpeedControlUserPreferences(
                Defaults.AUDIO_PLAYER_SPEED_CONTROL_DEFAULT,
                Defaults.VOICE_RECORDER_SPEED_CONTROL_DEFAULT_MIN_SPEED,
                Defaults.VOICE_RECORDER_SPEED_CONTROL_DEFAULT_MAX_SPEED
            ),
            SpeedControlUserPreferences(
                Defaults.VOICE_RECORDER_SPEED_CONTROL_DEFAULT,
                Defaults.AUDIO_PLAYER_SPEED_CONTROL_DEFAULT_MIN_SPEED,
                Defaults.AUDIO_PLAYER_SPEED_CONTROL_DEFAULT_MAX_SPEED
            ),
            Defaults.DATE_EXTRACTION_METHOD_DEFAULT
        )
    }
}
