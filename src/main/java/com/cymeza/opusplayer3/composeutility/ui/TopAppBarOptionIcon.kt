/*
 * Draws a menu option's icon by invoking its icon lambda, with the same body as
 * DropdownOptionIcon.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable

import com.cymeza.opusplayer3.medialist.MenuOptionUiData

internal class TopAppBarOptionIcon(
    private val option: MenuOptionUiData
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        option.icon()
    }
}
