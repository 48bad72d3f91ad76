package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object FilesListComposableSingleton34 {
    /**
     * Passes the caller's Modifier straight to TestAppNavigationBar, unchanged.
     */
    val `lambda-1`: @Composable (Modifier) -> Unit = { p: Modifier ->
        TestAppNavigationBar(p)
    }
}
