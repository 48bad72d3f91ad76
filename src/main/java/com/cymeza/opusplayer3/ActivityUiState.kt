/*
 * Models the activity's UI state, which stays Loading until user preferences arrive and then
 * becomes Success carrying them.
 */
package com.cymeza.opusplayer3

import com.obdatec.settings.model.UserPreferences

sealed interface ActivityUiState {
    data object Loading : ActivityUiState
    data class Success(
        val userPreferences: UserPreferences
    ) : ActivityUiState
}
