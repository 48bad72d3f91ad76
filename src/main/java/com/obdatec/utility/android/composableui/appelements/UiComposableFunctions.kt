package com.obdatec.utility.android.composableui.appelements

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

// Empty placeholder content.
internal val lambda1: @Composable () -> Unit = {}

/**
 * The RowScope receiver matches Material3 button content slots.
 */
internal val lambda2: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(id = R.string.ok)
    )
}

/**
 * Fixed at 25.dp whatever size the caller's slot would give. The description is read aloud by
 * screen readers.
 */
internal val lambda3: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Info,
        contentDescription = stringResource(id = R.string.more_info),
        modifier = Modifier.size(25.dp)
    )
}

/**
 * Null description makes screen readers skip this decorative arrow. The onSurface tint at 0.7
 * alpha dims it against the surface. The AnimatedVisibilityScope receiver lets it be passed
 * straight as AnimatedVisibility content.
 */
internal val lambda4: @Composable AnimatedVisibilityScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowDown,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    )
}

/**
 * Same dimmed, decorative styling as lambda4, so the two arrows match when swapped.
 */
internal val lambda5: @Composable AnimatedVisibilityScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    )
}
