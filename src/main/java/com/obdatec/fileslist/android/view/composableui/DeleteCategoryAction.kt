/*
 * Click handler that marks one Category for deletion by writing it into shared nullable state.
 * Nothing is deleted here, and the state stays set until other code clears it.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.MutableState

import com.obdatec.dataaccess.model.database.Category

/**
 * Imposta la categoria da eliminare.
 */
@Suppress("NOTHING_TO_INLINE")
internal class DeleteCategoryAction(
    private val category: Category,
    private val deleteTargetState: MutableState<Category?>,
) : () -> Unit {
    override inline operator fun invoke() {
        deleteTargetState.value = category
    }
}
