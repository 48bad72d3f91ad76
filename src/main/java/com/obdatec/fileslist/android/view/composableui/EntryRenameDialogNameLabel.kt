/*
 * Renders the item_name string resource as plain Text, the same resource that ItemNameLabel shows.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Suppress("FunctionName")

internal object EntryRenameDialogNameLabel {

    /**
     * Needs no RowScope receiver, so it can be called from any composable context.
     */
    @Composable
    operator fun invoke() {
        Text(text = stringResource(R.string.item_name))
    }
}
