/*
 * Draws the whatsapp_logo drawable as a fixed 24 dp Icon that keeps its own colors.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

@Suppress("FunctionName")

internal object WhatsAppFolderItemIcon {

    @Composable
    operator fun invoke() {
        // Passing Color.Unspecified as the tint stops Icon from recoloring the drawable with the
        // content color, so the logo's colors are kept; the null contentDescription marks it as
        // decorative.
        Icon(
            painter = painterResource(id = R.drawable.whatsapp_logo),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
    }
}
