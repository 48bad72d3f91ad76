/*
 * Binds one filter item to the shared toggle callback, so that calling it with no arguments passes
 * that item's id.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.fileslist.android.viewmodel.CategoryFilterItem

/**
 * Passa l'id della categoria a [onToggleCategory].
 */
@Suppress("NOTHING_TO_INLINE")
internal class CategoryToggleAction(
    private val onToggleCategory: (Int) -> Unit,
    private val category: CategoryFilterItem,
) : () -> Unit {
    override inline operator fun invoke() {
        (onToggleCategory)(category.id)
    }
}
