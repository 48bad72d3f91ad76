/*
 * Implements SettingsRepository on top of UserPreferencesDataSource. Reads arrive as a Flow that
 * turns each data-source emission into a Settings value. Each setter is a suspend function that
 * passes its value straight on to the matching data-source setter without changing it.
 */
package com.obdatec.settings.android.data

import com.obdatec.settings.data.SettingsRepository
import com.obdatec.settings.model.DarkThemeSettings
import com.obdatec.settings.model.DateExtractionMethod
import com.obdatec.settings.model.Settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PreferencesSettingsRepository(
    private val dataSource: UserPreferencesDataSource
) : SettingsRepository {

    /**
     * The getter builds a new mapped Flow each time it is read. Settings is built from positional
     * arguments, so this order must match its constructor. No min or max speed values are passed
     * here, even though setters exist for them.
     */
    override val userPreferences: Flow<Settings> get() = dataSource.userPreferences.map {
        Settings(
            it.darkTheme,
            it.dynamicColors,
            it.backgroundRecording,
            it.dateExtractionMethod,
            it.audioPlayerSpeedControl,
            it.voiceRecorderSpeedControl
        )
    }

    override suspend fun setDarkTheme(darkTheme: DarkThemeSettings) {
        dataSource.setDarkTheme(darkThemeSettings = darkTheme)
    }

    override suspend fun setDynamicColors(dynamicColors: Boolean) {
        dataSource.setDynamicColors(dynamicColor = dynamicColors)
    }

    override suspend fun setBackgroundRecording(backGroundRecording: Boolean) {
        dataSource.setBackgroundRecording(backgroundRecording = backGroundRecording)
    }

    override suspend fun setAudioPlayerSpeedControl(audioPlayerSpeedControl: Boolean) {
        dataSource.setAudioPlayerSpeedControl(audioPlayerSpeedControl = audioPlayerSpeedControl)
    }

    override suspend fun setVoiceRecorderSpeedControl(voiceRecorderSpeedControl: Boolean) {
        dataSource.setVoiceRecorderSpeedControl(
            voiceRecorderSpeedControl = voiceRecorderSpeedControl
        )
    }

    /**
     * The float is forwarded unchanged, and no comparison with the matching maximum is made at
     * this point.
     */
    override suspend fun setAudioPlayerMinSpeedControl(audioPlayerSpeedControl: Float) {
        dataSource.setAudioPlayerMinSpeedControl(audioPlayerSpeedControl = audioPlayerSpeedControl)
    }

    override suspend fun setVoiceRecorderMinSpeedControl(voiceRecorderSpeedControl: Float) {
        dataSource.setVoiceRecorderMinSpeedControl(
            voiceRecorderSpeedControl = voiceRecorderSpeedControl
        )
    }

    override suspend fun setAudioPlayerMaxSpeedControl(audioPlayerSpeedControl: Float) {
        dataSource.setAudioPlayerMaxSpeedControl(audioPlayerSpeedControl = audioPlayerSpeedControl)
    }

    override suspend fun setVoiceRecorderMaxSpeedControl(voiceRecorderSpeedControl: Float) {
        dataSource.setVoiceRecorderMaxSpeedControl(
            voiceRecorderSpeedControl = voiceRecorderSpeedControl
        )
    }

    /**
     * The parameter name dateSource differs from the data-source argument name, but it carries the
     * same DateExtractionMethod value.
     */
    override suspend fun setDateExtractionMethod(dateSource: DateExtractionMethod) {
        dataSource.setDateExtractionMethod(dateExtractionMethod = dateSource)
    }
}
