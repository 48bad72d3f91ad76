/*
 * Shows an Add button that opens a menu of add choices, with the menu's open flag held in the
 * caller's MutableState. The button sets the flag to true, and dismissing the menu or picking
 * either choice sets it back to false.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Composable
internal fun RowScope.AddButtonBox(
    onAddCustomFolder: () -> Unit,
    onAddWhatsApp: () -> Unit,
    addMenuExpanded: MutableState<Boolean>
) {
    Box(contentAlignment = Alignment.TopStart) {
        OutlinedButton(
            onClick = { addMenuExpanded.value = true },
            content = { Text(stringResource(R.string.add)) },
        )
        // Each choice clears the flag before it runs the caller's handler, so picking an item
        // closes the menu just as dismissing it does.
        AddButtonDropdownMenu(
            expanded = addMenuExpanded.value,
            onDismissRequest = { addMenuExpanded.value = false },
            onAddCustomFolderClick = {
                addMenuExpanded.value = false
                onAddCustomFolder()
            },
            onAddWhatsAppClick = {
                addMenuExpanded.value = false
                onAddWhatsApp()
            }
        )
    }
}
