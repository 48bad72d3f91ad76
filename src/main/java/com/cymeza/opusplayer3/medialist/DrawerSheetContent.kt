package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Runs the given drawer content inside the drawer sheet's column
@Composable
internal fun ColumnScope.DrawerSheetContent(drawerSheetContent: @Composable ColumnScope.() -> Unit) {
    // Invoked with this ColumnScope as receiver, so the content stacks vertically.
    drawerSheetContent()
}
