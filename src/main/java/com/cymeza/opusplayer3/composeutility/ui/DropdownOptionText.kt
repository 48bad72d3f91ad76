/*
 * Draws a menu option's title as a Material 3 Text, and fills the text slot of each dropdown row.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.cymeza.opusplayer3.medialist.MenuOptionUiData

internal class DropdownOptionText(
    private val option: MenuOptionUiData
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = option.title)
    }
}
