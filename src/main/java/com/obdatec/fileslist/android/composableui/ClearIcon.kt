/*
 * Holds a composable lambda that draws the filled Material clear icon, labelled by a utility
 * string resource.
 */
package com.obdatec.fileslist.android.composableui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

/**
 * The clearIcon property of ComposableSingletonsUIComposableFunctionsKt starts from this value.
 */
internal val ClearIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Clear,
        contentDescription = stringResource(id = R.string.back)
    )
}
