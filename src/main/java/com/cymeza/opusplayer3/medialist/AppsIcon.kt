/*
 * Holds one shared composable that draws the outline apps drawable as a decorative icon, with no
 * label for accessibility services.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.obdatec.utility.R as UtilityR

internal object AppsIcon {
    @JvmField
    val content: @Composable () -> Unit = {
        Icon(
            painter = painterResource(UtilityR.drawable.outline_apps_24),
            contentDescription = null
        )
    }
}
