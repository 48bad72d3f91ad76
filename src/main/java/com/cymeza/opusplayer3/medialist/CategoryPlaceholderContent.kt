/*
 * Renders the fallback for a category icon by handing the category to CategoryIconPlaceholder with
 * the theme's bodyLarge text style and zero padding.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.cymeza.opusplayer3.composeutility.ui.CategoryIconPlaceholder
import com.obdatec.dataaccess.model.database.Category

class CategoryPlaceholderContent(private val category: Category) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The style is read from MaterialTheme, so it follows the surrounding theme.
        CategoryIconPlaceholder(
            category = category,
            style = MaterialTheme.typography.bodyLarge,
            padding = 0.dp
        )
    }
}
