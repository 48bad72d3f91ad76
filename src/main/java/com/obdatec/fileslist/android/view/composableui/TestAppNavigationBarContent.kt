/*
 * Wraps TestAppNavigationBar as a composable value and passes the given Modifier through
 * unchanged.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object TestAppNavigationBarContent {
    val content: @Composable (Modifier) -> Unit = { p: Modifier ->
        TestAppNavigationBar(p)
    }
}
