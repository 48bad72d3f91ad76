package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable

internal object FilesListComposableSingleton39 {
    /**
     * Empty content: invoking it adds no UI to the composition.
     */
    val `lambda-1`: @Composable () -> Unit = {
    }
}
