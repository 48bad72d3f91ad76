/*
 * Supplies a reusable no-argument composable that draws the default Person icon, with a fixed
 * literal description not taken from resources.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ProfileIcon {
    val content: @Composable () -> Unit = {
        Icon(
            Icons.Default.Person,
            "Profile"
        )
    }
}
