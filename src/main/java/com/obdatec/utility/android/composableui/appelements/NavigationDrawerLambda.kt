/*
 * Captures every argument of a custom-width dismissible navigation drawer, so the call can be
 * deferred and handed around as a parameterless composable slot.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class NavigationDrawerLambda(
    private val drawerWidth: Dp,
    private val drawerSheet: @Composable (@Composable ColumnScope.() -> Unit) -> Unit,
    private val drawerSheetContent: @Composable ColumnScope.() -> Unit,
    private val modifier: Modifier,
    private val drawerState: DrawerState,
    private val gesturesEnabled: Boolean,
    private val content: @Composable () -> Unit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Every invocation passes the same captured values, including the single drawerState
        // instance this object was built with.
        CustomWidthDismissibleNavigationDrawer(
            drawerWidth = drawerWidth, drawerSheet = drawerSheet,
            drawerSheetContent = drawerSheetContent, modifier = modifier,
            drawerState = drawerState, gesturesEnabled = gesturesEnabled,
            content = content
        )
    }
}
