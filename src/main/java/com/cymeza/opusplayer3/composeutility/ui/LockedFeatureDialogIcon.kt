/*
 * Supplies a lock icon for a row slot, labeled for accessibility with the same
 * feature_locked_title string that LockedFeatureDialogTitle displays.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obdatec.utility.R

/**
 * The RowScope receiver lets it be passed where a row-content slot is expected; the 4dp padding
 * spaces the icon from its neighbours.
 */
internal val LockedFeatureDialogIcon: @Composable (RowScope.() -> Unit) = {
        Icon(
          imageVector = Icons.Outlined.Lock,
          contentDescription = stringResource(R.string.feature_locked_title),
          modifier = Modifier.padding(4.dp)
    )
}
