package com.obdatec.settings.android.view.composableui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Icon content of the speed range confirm button.
internal fun speedRangeOkIcon(
    okButtonText: String,
): @Composable () -> Unit = {
    Icon(Icons.Default.Check, okButtonText)
}
