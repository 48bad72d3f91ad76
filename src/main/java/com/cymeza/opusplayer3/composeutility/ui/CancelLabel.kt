/*
 * Holds one row-scoped composable lambda that shows the cancel string resource, resolved against
 * the current locale each time it composes.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

internal object CancelLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
}
