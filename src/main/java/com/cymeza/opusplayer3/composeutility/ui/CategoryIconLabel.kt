/*
 * Lays out a category as a vertical stack: a caller-drawn icon on top, then an 8dp gap, then the
 * category name on one line.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.obdatec.dataaccess.model.database.Category

@Composable
internal fun CategoryIconLabel(
    category: Category,
    categoryIcon: @Composable (Category, Modifier) -> Unit
) {
    // The padding is 12dp left and right and 8dp top and bottom; the children start at the top and
    // are centred horizontally.
    Column(
        modifier = Modifier.padding(
            horizontal = 12.dp,
            vertical = 8.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon slot gets the category and a 28dp square size modifier, so the caller decides
        // how to draw the icon within that box.
        categoryIcon(category, Modifier.size(28.dp))
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = category.name ?: "",
            style = MaterialTheme.typography.bodyMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
