/*
 * Holds one no-argument composable that draws the filled Delete material icon.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The object keeps no state. Its lambda is created once and shared by every caller. Its output
 * matches the lambda in FilesListComposableSingleton8, but editing one leaves the other unchanged.
 */
internal object FilesListComposableSingleton5 {
    /**
     * Delete icon fixed at 25.dp. Its description uses the localized delete string from
     * com.obdatec.utility.R.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Delete,
            stringResource(com.obdatec.utility.R.string.delete),
            modifier = Modifier.size(25.dp)
        )
    }
}
