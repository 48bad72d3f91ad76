/*
 * Supplies row content made of an outlined button inside a Box, whose click only sets the shared
 * visibility state to true. Nothing here sets it back to false, so the code that reads that state
 * must reset it when the dialog closes.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Pulsante che apre la finestra di nuova categoria.
 */
@Suppress("NOTHING_TO_INLINE")
internal class CategoryManagerAddButton(
    private val isNewCategoryDialogVisibleState: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override inline operator fun invoke(receiver: RowScope) {
        Box {
            OutlinedButton(
                onClick = { isNewCategoryDialogVisibleState.value = true },
            ) {
                Text("Aggiungi...")
            }
        }
    }
}
