/*
 * Turns a stored dark-theme choice into a Boolean for Compose theming. Both extensions follow one
 * rule: DARK gives true, LIGHT gives false, and SYSTEM_DEFAULT uses the device setting.
 */
@file:JvmName("MediaListScreenActivityKt")

package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import com.obdatec.settings.model.DarkThemeSettings
import com.obdatec.settings.model.Settings

@Composable
fun Settings.isDarkThemeSet() : Boolean {
    return when (darkTheme) {
        DarkThemeSettings.DARK -> {
            true
        }

        DarkThemeSettings.LIGHT -> {
            false
        }

        // This branch reads the current configuration, so the function must be called from
        // composition.
        DarkThemeSettings.SYSTEM_DEFAULT -> {
            isSystemInDarkTheme()
        }
    }
}

@Composable
fun DarkThemeSettings.isDarkThemeSet() : Boolean {
    return when (this) {
        DarkThemeSettings.DARK -> {
            true
        }

        DarkThemeSettings.LIGHT -> {
            false
        }

        DarkThemeSettings.SYSTEM_DEFAULT -> {
            isSystemInDarkTheme()
        }
    }
}
