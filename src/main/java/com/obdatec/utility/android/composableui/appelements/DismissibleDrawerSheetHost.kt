/*
 * Acts as a composable slot that calls the given drawer sheet wrapper, handing it a column-scoped
 * body that nests the sheet content under the stored density.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

// Renders the sheet content inside the drawer sheet with the original density restored
class DismissibleDrawerSheetHost(
    private val drawerSheet: @Composable (@Composable ColumnScope.() -> Unit) -> Unit,
    private val originalDensity: Density,
    private val drawerSheetContent: @Composable ColumnScope.() -> Unit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The wrapper itself still composes under the enclosing density; only the inner body sees
        // the stored one.
        drawerSheet {
            CompositionLocalProvider(LocalDensity provides originalDensity) {
                // Passes the sheet's ColumnScope receiver through so the content keeps access to
                // column modifiers.
                drawerSheetContent(this)
            }
        }
    }
}
