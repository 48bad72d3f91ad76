/*
 * Holds a row-scoped composable showing the same manage_categories string resource as the grid
 * label, but with centered text alignment, which takes effect when the text wraps.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.obdatec.utility.R

internal object ManageCategoriesPlaceholderLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.manage_categories), textAlign = TextAlign.Center)
    }
}
