/*
 * Renders the feature_locked_title text as a row slot, padded 16dp on every side.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obdatec.utility.R

/**
 * Only the font size comes from the theme's titleMedium style; weight, line height and other text
 * style settings keep the ambient defaults.
 */
internal val LockedFeatureDialogTitle: @Composable (RowScope.() -> Unit) = {
      Text(
        modifier = Modifier.padding(16.dp),
        text = stringResource(R.string.feature_locked_title),
        fontSize = MaterialTheme.typography.titleMedium.fontSize
      )
}
