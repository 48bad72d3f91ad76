/*
 * Renders the rename string resource as plain Text with default styling.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Suppress("FunctionName")

internal object EntryRenameDialogTitle {

    /**
     * Because invoke is an operator, callers write EntryRenameDialogTitle() like a composable
     * function call.
     */
    @Composable
    operator fun invoke() {
        Text(text = stringResource(R.string.rename))
    }
}
