/*
 * Swaps the drawer button's icon by the view model's drawer state: a menu icon while the drawer is
 * closed, a forward arrow while it is open, each shown through AnimatedVisibility.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.cymeza.opusplayer3.R

class DrawerVisibilityContent(private val activity: MediaListScreenActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Two separate AnimatedVisibility blocks read the same state, so on a change one icon
        // animates out while the other animates in.
        AnimatedVisibility(
            visible = activity.mediaListScreen.mediaListScreenViewModel.drawerState.isClosed,
        ) {
            Icon(painter = painterResource(id = R.drawable.baseline_menu_24),
                contentDescription = "Open menu")
        }
        AnimatedVisibility(
            visible = activity.mediaListScreen.mediaListScreenViewModel.drawerState.isOpen,
        ) {
            Icon(painter = painterResource(id = R.drawable.baseline_arrow_forward_ios_24),
                contentDescription = "Exit from menu")
        }
    }
}
