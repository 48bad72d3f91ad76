/*
 * Holds a density and a composable lambda as a callable object that fits wherever a plain
 * composable slot is expected.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

// Renders the main content with the original density restored
class DismissibleContent(
    private val originalDensity: Density,
    private val content: @Composable () -> Unit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Overrides whatever density ancestors provide, for the content subtree only.
        CompositionLocalProvider(LocalDensity provides originalDensity) {
            content()
        }
    }
}
