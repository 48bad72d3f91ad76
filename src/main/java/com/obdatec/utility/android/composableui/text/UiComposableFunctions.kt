package com.obdatec.utility.android.composableui.text

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

/**
 * Composable lambda value, passable straight into an icon slot; tint follows the theme's onSurface
 * color.
 */
val clearFilterIconComposable: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = stringResource(R.string.clear_filter),
        tint = MaterialTheme.colorScheme.onSurface
    )
}
