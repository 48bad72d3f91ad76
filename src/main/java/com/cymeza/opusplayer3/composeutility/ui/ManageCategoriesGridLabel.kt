/*
 * Holds a row-scoped composable that shows the manage_categories string resource with default text
 * alignment, unlike the centered placeholder variant.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

internal object ManageCategoriesGridLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.manage_categories))
    }
}
