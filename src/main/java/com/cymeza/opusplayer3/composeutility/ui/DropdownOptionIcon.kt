/*
 * Draws a menu option's icon by invoking its icon lambda, and serves as a dropdown row's leading
 * icon.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable

import com.cymeza.opusplayer3.medialist.MenuOptionUiData

internal class DropdownOptionIcon(
    private val option: MenuOptionUiData
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        option.icon()
    }
}
