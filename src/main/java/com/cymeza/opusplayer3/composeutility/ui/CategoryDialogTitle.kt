/*
 * Shows a category's name as a single-line large title inside a column.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.obdatec.dataaccess.model.database.Category

@Composable
internal fun ColumnScope.CategoryDialogTitle(category: Category?) {
    // A null category or a null name shows an empty string; longer names are cut with an ellipsis
    // at one line, with 8dp of padding on every side.
    Text(
        text = category?.name ?: "",
        modifier = Modifier.padding(8.dp),
        style = MaterialTheme.typography.titleLarge,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
