/*
 * Wraps a composable lambda as a callable slot object that invokes it unchanged.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.runtime.Composable

class FullScreenDialogContent(
    private val content: @Composable () -> Unit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        content()
    }
}
