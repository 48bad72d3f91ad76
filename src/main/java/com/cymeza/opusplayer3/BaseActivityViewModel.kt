/*
 * Turns the stream of user preferences into a UI state flow for an activity, and writes the call
 * speaker setting back through the same data source.
 */
package com.cymeza.opusplayer3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obdatec.settings.android.data.UserPreferencesDataSource

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BaseActivityViewModel(
    private val userPreferencesDataSource: UserPreferencesDataSource
) : ViewModel() {

    /**
     * Each emitted preferences value becomes Success, and Loading is shown until the first
     * arrives; upstream collection stays active for five seconds after the last subscriber leaves,
     * so a short gap such as a configuration change does not restart it.
     */
    val uiState: StateFlow<ActivityUiState> = userPreferencesDataSource.userPreferences.map {
        ActivityUiState.Success(
            userPreferences = it,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        initialValue = ActivityUiState.Loading,
    )

    /**
     * Method to set the voice call state
     */
    fun saveVoiceCallState(value: Boolean) {
        // Runs in viewModelScope, so the call returns at once and the write is cancelled if the
        // ViewModel is cleared first.
        viewModelScope.launch {
            userPreferencesDataSource.setCallSpeakerOutput(value)
        }
    }
}
