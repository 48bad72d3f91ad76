/*
 * Acts as a composable slot that calls the supplied drawer sheet wrapper with a column-scoped
 * body, which nests the sheet content under the stored density.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

// Renders the sheet content inside the drawer sheet with the original density restored
class PermanentDrawerSheetHost(
    private val drawerSheet: @Composable (@Composable ColumnScope.() -> Unit) -> Unit,
    private val originalDensity: Density,
    private val drawerSheetContent: @Composable ColumnScope.() -> Unit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The wrapper composes under the enclosing density; only the body it receives sees the
        // stored one.
        drawerSheet {
            CompositionLocalProvider(LocalDensity provides originalDensity) {
                // Forwards the sheet's ColumnScope receiver so the content can still use column
                // modifiers.
                drawerSheetContent(this)
            }
        }
    }
}
