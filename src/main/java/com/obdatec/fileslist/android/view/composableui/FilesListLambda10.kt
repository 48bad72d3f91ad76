/*
 * Supplies a 25.dp rename icon as a composable lambda for slots that take a no-argument icon.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The drawable resolves from the fileslist module's R while the rename description comes from
 * utility's R, so both modules must provide these resources.
 */
val FilesListLambda10: @Composable () -> Unit = {
    Icon(
        painter = painterResource(com.obdatec.fileslist.R.drawable.baseline_drive_file_rename_outline_24),
        contentDescription = stringResource(com.obdatec.utility.R.string.rename),
        modifier = Modifier.size(25.dp)
    )
}
