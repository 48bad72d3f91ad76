/*
 * Lays out a button's content in a row: an open-lock icon, a 4dp gap, then the watch_ads label.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obdatec.utility.R

/**
 * The icon's contentDescription and the visible label both read R.string.watch_ads; only the label
 * gets the extra 2dp padding.
 */
internal val WatchAdsButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
          painter = painterResource(R.drawable.outline_lock_open_24),
          contentDescription = stringResource(R.string.watch_ads),
    )
    Spacer(Modifier.width(4.dp))
    Text(
      modifier = Modifier.padding(2.dp),
      text = stringResource(R.string.watch_ads),
    )
}
