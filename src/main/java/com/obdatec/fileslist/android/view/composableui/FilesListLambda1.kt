package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Draws nothing
val FilesListLambda1: @Composable (Modifier) -> Unit = { }
