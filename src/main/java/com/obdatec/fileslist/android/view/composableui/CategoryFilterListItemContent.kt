/*
 * Renders one row of the lazy category-filter list. It looks up the filter item at the given index
 * and shows it as a checkbox row, and toggling the row passes that item's id to the callback.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.obdatec.fileslist.android.viewmodel.CategoryFilterItem

/**
 * Riga con checkbox per ogni categoria del filtro.
 */
@Suppress("NOTHING_TO_INLINE")
internal class CategoryFilterListItemContent(
    private val items: List<CategoryFilterItem>,
    private val onToggleCategory: (Int) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override inline operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on the callback and the item, so the toggle action is rebuilt only when one of
        // them changes, not on every recomposition.
        val onToggle = remember(onToggleCategory, item) {
            CategoryToggleAction(
                onToggleCategory = onToggleCategory,
                category = item,
            )
        }
        CategoryCheckboxRow(
            category = item,
            onToggleCategory = onToggle,
        )
    }
}
