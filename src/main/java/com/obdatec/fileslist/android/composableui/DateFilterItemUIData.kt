package com.obdatec.fileslist.android.composableui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Data class equality compares the lambdas by reference, so instances built with new lambdas never
 * compare equal.
 */
data class DateFilterItemUIData(
    val text: String,
    val contentCount: Int,
    val isSelected: Boolean,
    val onSelected: () -> Unit,
    val onLongClick: () -> Unit,
    val containerColor: Color?,  //Color for this ui element - may be null.
    val selectedBadge: @Composable (Modifier) -> Unit  //composable for the badge
)
