/*
 * Supplies row-scoped content that draws the filled Share icon with the localized share
 * description and 4.dp of padding on every side.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object PaddedShareIcon {
    /**
     * The RowScope receiver means this can only be passed where a row-scoped slot is expected. The
     * padding adds space around the icon rather than fixing its size.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Share,
            stringResource(com.obdatec.utility.R.string.share),
            modifier = Modifier.padding(4.dp))
    }
}
