/*
 * Holds one shared decorative settings icon, the built-in filled Settings vector with a null
 * description, reused on each access.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object SettingsIcon {
    @JvmField
    val content: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Settings,
            contentDescription = null
        )
    }
}
