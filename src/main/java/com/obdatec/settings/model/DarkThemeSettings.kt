package com.obdatec.settings.model

/**
 * Class to hold the theme settings
 */
enum class DarkThemeSettings {
    /**
     * SYSTEM_DEFAULT is the value Defaults starts with.
     */
    DARK, LIGHT, SYSTEM_DEFAULT
}
