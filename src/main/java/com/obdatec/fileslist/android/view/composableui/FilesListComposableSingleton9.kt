/*
 * Supplies a no-argument composable that draws the filled Share icon at 25.dp, described by the
 * localized share string.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object FilesListComposableSingleton9 {
    /**
     * Its output is identical to FilesListComposableSingleton6. The objects are separate, so an
     * edit to one leaves the other unchanged.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Icon(Icons.Filled.Share, stringResource(com.obdatec.utility.R.string.share), modifier = Modifier.size(25.dp))
    }
}
