package com.obdatec.settings.android.view.composableui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Icon content of the speed range edit button.
internal fun speedRangeEditIcon(
    editButtonText: String,
): @Composable () -> Unit = {
    Icon(Icons.Default.Edit, editButtonText)
}
