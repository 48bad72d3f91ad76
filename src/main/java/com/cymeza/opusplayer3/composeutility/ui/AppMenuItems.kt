/*
 * Builds one dropdown menu row per MenuOptionUiData, in list order, as a composable function
 * object taking a ColumnScope and a dismiss callback; each row gets its title from
 * DropdownOptionText and its icon from DropdownOptionIcon.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.cymeza.opusplayer3.medialist.MenuOptionUiData

class AppMenuItems(
    private val menuOptions: List<MenuOptionUiData>
) : @Composable (ColumnScope, () -> Unit) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope, dismissMenu: () -> Unit) {
        for (data in menuOptions) {
            DropdownMenuItem(
                text = { DropdownOptionText(data)() },
                onClick = remember(dismissMenu, data) {
                    {
                        // Closes the menu before running the option's action; the click lambda is
                        // remembered for each dismissMenu and data pair.
                        dismissMenu()
                        data.action()
                    }
                },
                leadingIcon = { DropdownOptionIcon(data)() }
            )
        }
    }
}
