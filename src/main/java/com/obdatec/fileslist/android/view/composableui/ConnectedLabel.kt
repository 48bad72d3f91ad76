/*
 * Renders the connected string resource as plain Text with default styling.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Suppress("FunctionName")

internal object ConnectedLabel {

    /**
     * Takes no parameters, so the shown text comes only from resources.
     */
    @Composable
    operator fun invoke() {
        Text(text = stringResource(R.string.connected))
    }
}
