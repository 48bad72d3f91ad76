/*
 * Supplies a reusable no-argument composable that draws the default Home material icon, with a
 * fixed literal description not taken from resources.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object HomeIcon {
    val content: @Composable () -> Unit = {
        Icon(
            Icons.Default.Home,
            "Home"
        )
    }
}
