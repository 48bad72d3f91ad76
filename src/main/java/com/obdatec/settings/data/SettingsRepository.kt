/*
 * Declares the contract for reading and writing settings: consumers collect userPreferences as a
 * Flow of Settings, and each setter is a suspend function taking one new value, so it must be
 * called from a coroutine. The interface itself never checks values, for example that a minimum
 * speed stays below its maximum.
 */
package com.obdatec.settings.data

import com.obdatec.settings.model.DarkThemeSettings
import com.obdatec.settings.model.DateExtractionMethod
import com.obdatec.settings.model.Settings
import kotlinx.coroutines.flow.Flow

interface SettingsRepository {

    val userPreferences: Flow<Settings>

    suspend fun setDarkTheme(darkTheme: DarkThemeSettings)

    suspend fun setDynamicColors(dynamicColors: Boolean)

    suspend fun setBackgroundRecording(backGroundRecording: Boolean)

    suspend fun setVoiceRecorderSpeedControl(voiceRecorderSpeedControl: Boolean)

    suspend fun setVoiceRecorderMinSpeedControl(voiceRecorderSpeedControl: Float)

    suspend fun setVoiceRecorderMaxSpeedControl(voiceRecorderSpeedControl: Float)

    suspend fun setAudioPlayerSpeedControl(audioPlayerSpeedControl: Boolean)

    suspend fun setAudioPlayerMinSpeedControl(audioPlayerSpeedControl: Float)

    suspend fun setAudioPlayerMaxSpeedControl(audioPlayerSpeedControl: Float)

    suspend fun setDateExtractionMethod(dateSource: DateExtractionMethod)
}
