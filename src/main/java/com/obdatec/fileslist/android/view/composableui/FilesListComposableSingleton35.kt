package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object FilesListComposableSingleton35 {
    /**
     * The drawable comes from the fileslist R, but the description comes from
     * com.obdatec.utility.R, so it follows the locale.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Icon(painterResource(com.obdatec.fileslist.R.drawable.baseline_drive_file_rename_outline_24),
            stringResource(com.obdatec.utility.R.string.rename),
            modifier = Modifier.size(25.dp))
    }
}
