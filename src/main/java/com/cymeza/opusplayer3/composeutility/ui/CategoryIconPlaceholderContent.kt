/*
 * Adapts CategoryIconPlaceholder to a no-argument invoke, so it can be used inside a Glide
 * placeholder as CategoryIconContent does.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable
import com.obdatec.dataaccess.model.database.Category

internal class CategoryIconPlaceholderContent(
    private val category: Category
) {
    @Composable
    operator fun invoke() {
        CategoryIconPlaceholder(
            category = category
        )
    }
}
