/*
 * Exposes the stored user settings to a settings screen and forwards each user change to the
 * repository. Reads come from the repository's userPreferences flow, shared as a StateFlow. Writes
 * go to the matching repository setter in a coroutine on viewModelScope, and they reach the
 * settings flow only when the repository emits the new value. Media access state is a local flag
 * that callers set, and requests for access or for the app settings go to callbacks given at
 * construction, which do nothing by default.
 */
package com.obdatec.settings.android.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdatec.settings.data.SettingsRepository
import com.obdatec.settings.model.DarkThemeSettings
import com.obdatec.settings.model.DateExtractionMethod
import com.obdatec.settings.model.Defaults
import com.obdatec.settings.model.Settings
import com.obdatec.settings.model.SpeedControlUserPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val settingsRepository: SettingsRepository,
    private val requestMediaAccessCallback: () -> Unit = {},
    private val openAppSettingsCallback: () -> Unit = {},
) : ViewModel() {

    // Upstream collection stops 5 seconds after the last subscriber leaves, so a shorter gap keeps
    // the current value without restarting the repository flow. Until the first emission,
    // collectors see this initial value, with both speed controls enabled over 0.8 to 2.0.
    val settings: StateFlow<Settings> = settingsRepository.userPreferences
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = Settings(
                Defaults.DARK_THEM_SETTINGS_DEFAULT,
                false,
                true,
                Defaults.DATE_EXTRACTION_METHOD_DEFAULT,
                SpeedControlUserPreferences(
                    speedControlEnabled = true,
                    minSpeed = 0.8f,
                    maxSpeed = 2.0f
                ),
                SpeedControlUserPreferences(
                    speedControlEnabled = true,
                    minSpeed = 0.8f,
                    maxSpeed = 2.0f
                )
            )
        )

    // Starts false and changes only through setPartialMediaAccessGranted, and nothing here saves
    // it to the repository.
    private val _isPartialMediaAccessGranted = MutableStateFlow(false)
    val isPartialMediaAccessGranted: StateFlow<Boolean> = _isPartialMediaAccessGranted.asStateFlow()

    fun setPartialMediaAccessGranted(value: Boolean) {
        _isPartialMediaAccessGranted.value = value
    }

    // Only invokes the callback, so whoever handles the result must report it back through
    // setPartialMediaAccessGranted.
    fun requestMediaAccess() {
        requestMediaAccessCallback()
    }

    fun openAppSettings() {
        openAppSettingsCallback()
    }

    // Returns before the write finishes. The job is cancelled when the ViewModel is cleared, and
    // two quick calls are not ordered against each other here.
    fun setDarkTheme(darkThemeSettings: DarkThemeSettings) {
        viewModelScope.launch {
            settingsRepository.setDarkTheme(darkThemeSettings)
        }
    }

    fun setDynamicColors(dynamicColors: Boolean) {
        viewModelScope.launch {
            settingsRepository.setDynamicColors(dynamicColors)
        }
    }

    fun setBackgroundRecording(backGroundRecording: Boolean){
        viewModelScope.launch {
            settingsRepository.setBackgroundRecording(backGroundRecording)
        }
    }

    fun setAudioPlayerSpeedControl(audioPlayerSpeedControl: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAudioPlayerSpeedControl(audioPlayerSpeedControl)
        }
    }

    fun setVoiceRecorderSpeedControl(voiceRecorderSpeedControl: Boolean) {
        viewModelScope.launch {
            settingsRepository.setVoiceRecorderSpeedControl(voiceRecorderSpeedControl)
        }
    }

    // Passes the value as given, and this class does not compare a minimum with its maximum.
    fun setAudioPlayerMinSpeedControl(minSpeed: Float) {
        viewModelScope.launch {
            settingsRepository.setAudioPlayerMinSpeedControl(minSpeed)
        }
    }

    fun setAudioPlayerMaxSpeedControl(maxSpeed: Float) {
        viewModelScope.launch {
            settingsRepository.setAudioPlayerMaxSpeedControl(maxSpeed)
        }
    }

    fun setVoiceRecorderMinSpeedControl(minSpeed: Float) {
        viewModelScope.launch {
            settingsRepository.setVoiceRecorderMinSpeedControl(minSpeed)
        }
    }

    fun setVoiceRecorderMaxSpeedControl(maxSpeed: Float) {
        viewModelScope.launch {
            settingsRepository.setVoiceRecorderMaxSpeedControl(maxSpeed)
        }
    }

    // Like the other setters, the new method appears in settings only after the repository emits
    // it.
    fun setDateExtractionMethod(dateSource: DateExtractionMethod) {
        viewModelScope.launch {
            settingsRepository.setDateExtractionMethod(dateSource)
        }
    }
}
