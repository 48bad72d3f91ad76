package com.obdatec.glidelibrary.android.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obdatec.glidelibrary.R

/**
 * Confirm label for a RowScope content slot; the two variants differ only in padding, 2dp here and
 * 8dp below.
 */
private val confirmTextWithSmallPadding: @Composable RowScope.() -> Unit = {
    val modifier = Modifier.padding(2.dp)
    Text(stringResource(R.string.confirm), modifier)
}

private val confirmTextWithLargePadding: @Composable RowScope.() -> Unit = {
    val modifier = Modifier.padding(8.dp)
    Text(stringResource(R.string.confirm), modifier)
}
