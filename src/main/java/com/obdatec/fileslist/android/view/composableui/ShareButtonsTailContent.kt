/*
 * Supplies row-scoped content that places the Share icon and then the localized share label side
 * by side. The icon description and the label come from the same com.obdatec.utility.R string.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object ShareButtonsTailContent {
    /**
     * The Spacer sets only a height, so inside a Row it adds no width. The horizontal gap between
     * the icon and the text comes from the text's 8.dp padding.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Share,
            stringResource(com.obdatec.utility.R.string.share))
        Spacer(modifier = Modifier.height(4.dp))
        Text(stringResource(com.obdatec.utility.R.string.share),
            modifier = Modifier.padding(8.dp))
    }
}
