/*
 * Click handler that marks one Category for editing by writing it into shared nullable state; the
 * Category itself is not changed here.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.MutableState

import com.obdatec.dataaccess.model.database.Category

/**
 * Imposta la categoria da modificare.
 */
@Suppress("NOTHING_TO_INLINE")
internal class EditCategoryAction(
    private val category: Category,
    private val editTargetState: MutableState<Category?>,
) : () -> Unit {
    override inline operator fun invoke() {
        editTargetState.value = category
    }
}
