/*
 * Drives the settings dialog through Compose under Robolectric, backed by a real Preferences
 * DataStore, and checks what it persists. The test picks a theme and a date method and types a
 * valid speed range. It then waits until the DataStore holds the new maximum before reading the
 * preferences back. Finally it types an out-of-range minimum and a non-numeric one, and checks
 * that both are reported through the dialog's callbacks while the stored range stays unchanged.
 */
package com.obdatec.settings

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.test.core.app.ApplicationProvider
import com.obdatec.settings.android.data.Keys
import com.obdatec.settings.android.data.PreferencesSettingsRepository
import com.obdatec.settings.android.data.UserPreferencesDataSource
import com.obdatec.settings.android.view.composableui.SettingsDialog
import com.obdatec.settings.android.viewmodel.SettingsViewModel
import com.obdatec.settings.model.DarkThemeSettings
import com.obdatec.settings.model.DateExtractionMethod
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The app keeps its settings in the Preferences DataStore named "settings".
private val Context.settings by preferencesDataStore(name = "settings")

@RunWith(RobolectricTestRunner::class)
class SettingsDialogTest {

    @get:Rule
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    // Reads one snapshot straight from the DataStore rather than through the view model, so
    // assertions see what was actually written.
    private fun stored(): Preferences = runBlocking { context.settings.data.first() }

    private fun editSpeedRange(min: String, max: String) {
        compose.onNodeWithContentDescription("Edit").performScrollTo().performClick()
        // The test relies on index order here: the first field with a text action takes the
        // minimum and the second takes the maximum.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(min)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(max)
        compose.onNodeWithContentDescription("OK").performScrollTo().performClick()
        // Lets recomposition and the refusal callbacks settle before the caller checks any
        // results.
        compose.waitForIdle()
    }

    @Test
    fun themeSpeedRangeAndDateMethodAreKeptAndBadSpeedsRefused() {
        // The data source reads the same DataStore delegate as stored(), so the dialog's writes
        // and the test's reads meet in one file.
        val dataSource = UserPreferencesDataSource { context.settings }
        val refused = mutableListOf<String>()
        compose.setContent {
            SettingsDialog(
                onDismiss = {}, viewModel = SettingsViewModel(PreferencesSettingsRepository(dataSource)),
                supportDynamicColor = false,
                audioPlayerMinSpeedLimit = 0.8f, audioPlayerMaxSpeedLimit = 2f,
                voiceRecorderMinSpeedLimit = 0.8f, voiceRecorderMaxSpeedLimit = 2f,
                onRangeError = { value, field -> refused += "$field $value" },
                onNotValidInput = { refused += "$it invalid" },
                unlockFullRangeButton = {}, withDateExtractionMethod = true
            )
        }
        compose.onNodeWithText("Dark").performClick()
        compose.onNodeWithText("From file").performScrollTo().performClick()
        editSpeedRange("0.9", "1.5")
        // Saving does not finish within the click, so the test polls the stored maximum for up to
        // 5 seconds instead of asserting at once; 1.5f is the value typed just above.
        compose.waitUntil(5000) { stored()[Keys.AUDIO_PLAYER_SPEED_CONTROL_MAX_SPEED] == 1.5f }

        val preferences = runBlocking { dataSource.userPreferences.first() }
        assertEquals(DarkThemeSettings.DARK, preferences.darkTheme)
        assertEquals(DateExtractionMethod.FROM_FILE_DATE, preferences.dateExtractionMethod)
        assertEquals(0.9f to 1.5f, preferences.audioPlayerSpeedControl.run { minSpeed to maxSpeed })

        // Still in edit mode after a refusal, so the second pair is typed into the same fields.
        editSpeedRange("0.5", "1.9")
        // A non-numeric character in the minimum field, which onNotValidInput reports with the
        // field name, giving "Minimum invalid".
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("x")
        compose.onNodeWithContentDescription("OK").performScrollTo().performClick()
        compose.waitForIdle()
        // 0.5 is below audioPlayerMinSpeedLimit 0.8, so onRangeError gives "Minimum 0.5". The
        // maximum of 1.9 lies within the limit of 2 and is not refused.
        assertEquals(listOf("Minimum 0.5", "Minimum invalid"), refused)
        // The stored pair is still 0.9 to 1.5, so neither refused edit reached the DataStore.
        assertEquals(0.9f to 1.5f, stored().run { get(Keys.AUDIO_PLAYER_SPEED_CONTROL_MIN_SPEED) to get(Keys.AUDIO_PLAYER_SPEED_CONTROL_MAX_SPEED) })
    }
}
