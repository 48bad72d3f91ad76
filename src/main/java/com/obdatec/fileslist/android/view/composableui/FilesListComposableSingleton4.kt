/*
 * Keeps a composable that accepts an Int, ignores it, and emits nothing.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable

internal object FilesListComposableSingleton4 {
    val `lambda-1`: @Composable (Int) -> Unit = { _: Int ->
    }
}
