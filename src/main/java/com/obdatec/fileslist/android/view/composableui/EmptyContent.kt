/*
 * Holds a shared composable slot that draws nothing when it is invoked.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable

internal object EmptyContent {
    val content: @Composable () -> Unit = {
    }
}
