/*
 * Draws a category's placeholder icon at 40dp, using the large title text style.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obdatec.dataaccess.model.database.Category

@Composable
internal fun ExpandedCategoryIcon(category: Category?) {
    // Callers must pass a non-null category, since the !! throws a NullPointerException on null.
    CategoryIconPlaceholder(
        modifier = Modifier,
        category = category!!,
        style = MaterialTheme.typography.titleLarge,
        size = 40.dp
    )
}
