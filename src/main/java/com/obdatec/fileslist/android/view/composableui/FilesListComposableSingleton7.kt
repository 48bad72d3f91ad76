/*
 * Provides a composable that takes a MediaItemContainerData, ignores its argument, and draws
 * nothing.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import com.obdatec.fileslist.android.view.MediaItemContainerData

internal object FilesListComposableSingleton7 {
    val `lambda-1`: @Composable (MediaItemContainerData) -> Unit = { _: MediaItemContainerData ->
    }
}
