/*
 * Renders the ok string resource as Text, and only inside a row scope.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Suppress("FunctionName")

internal object NavigationEntryLambda2 {

    /**
     * The RowScope receiver means this can only be called where a RowScope is the implicit
     * receiver, such as a button content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(text = stringResource(R.string.ok))
    }
}
