/*
 * Renders the no string as Text; being a RowScope extension, it can only be called inside a row
 * scope, such as a button's content lambda.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Composable
fun RowScope.NoButtonText() {
    Text(
        text = stringResource(id = R.string.no)
    )
}
