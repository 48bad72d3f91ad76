package com.obdatec.fileslist.android.view.composableui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

/**
 * No size or tint is given, so both come from Icon's defaults and the surrounding content color.
 * The rename label comes from the imported com.obdatec.utility R.
 */
val CategoryLambda2: @Composable () -> Unit = {
    Icon(Icons.Default.Edit, stringResource(R.string.rename))
}

// Small filter icon tinted with the theme's primary color, shown inside an AnimatedVisibility
val CategoryLambda16: @Composable AnimatedVisibilityScope.() -> Unit = {
    Icon(
        painter = painterResource(R.drawable.baseline_filter_list_alt_24),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}
