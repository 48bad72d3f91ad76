/*
 * Renders the new_item_dialog_title string resource as plain Text with default styling.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Suppress("FunctionName")

internal object AddEntryDialogTitle {

    /**
     * Because invoke is an operator, callers write AddEntryDialogTitle() like a composable
     * function call.
     */
    @Composable
    operator fun invoke() {
        Text(text = stringResource(R.string.new_item_dialog_title))
    }
}
