package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import com.obdatec.fileslist.android.view.MediaItemContainerData

// Draws nothing
val FilesListLambda16: @Composable (MediaItemContainerData) -> Unit = { }
