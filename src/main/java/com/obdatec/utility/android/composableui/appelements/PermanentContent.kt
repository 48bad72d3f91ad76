/*
 * Pairs a density with a composable lambda, exposed as a callable object that fits a plain
 * composable slot.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

// Renders the main content with the original density restored
class PermanentContent(
    private val originalDensity: Density,
    private val content: @Composable () -> Unit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Overrides the density provided by ancestors, for the content subtree only.
        CompositionLocalProvider(LocalDensity provides originalDensity) {
            content()
        }
    }
}
