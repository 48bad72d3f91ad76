/*
 * Draws a rename icon from a drawable at a fixed 25 dp size, labeled with the rename string for
 * accessibility.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

@Composable
fun RenameIcon() {
    // The drawable comes from the fileslist module's R, while the label comes from the imported
    // utility R, so each resource must stay in its own module.
    Icon(
        painter = painterResource(id = com.obdatec.fileslist.R.drawable.baseline_drive_file_rename_outline_24),
        contentDescription = stringResource(R.string.rename),
        modifier = Modifier.size(25.dp)
    )
}
