/*
 * Holds a no-argument composable that draws the filled Delete icon at 25.dp, with the localized
 * delete description from com.obdatec.utility.R.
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

internal object FilesListComposableSingleton8 {
    /**
     * Draws the same thing as the lambda in FilesListComposableSingleton5. The two are separate
     * objects, so a change to one does not reach the other.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Delete,
            stringResource(com.obdatec.utility.R.string.delete),
            modifier = Modifier.size(25.dp)
        )
    }
}
