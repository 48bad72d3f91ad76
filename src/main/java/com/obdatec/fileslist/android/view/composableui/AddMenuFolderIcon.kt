/*
 * Draws the baseline_folder_24 drawable as a fixed 24 dp Icon with no label.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

@Suppress("FunctionName")

internal object AddMenuFolderIcon {

    @Composable
    operator fun invoke() {
        // A null contentDescription marks the icon as decorative for accessibility services, and
        // since no tint is passed, Icon recolors the drawable with the current content color.
        Icon(
            painter = painterResource(id = R.drawable.baseline_folder_24),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
    }
}
