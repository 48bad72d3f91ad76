/*
 * Returns a one-line composable that shows a path in the theme's bodySmall style and
 * onSurfaceVariant colour. basicMarquee scrolls a path that is too wide. The theme values are read
 * inside the lambda, so they follow the theme in effect where it is composed.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

internal fun whatsAppPath(path: String): @Composable () -> Unit = {
    Text(
        text = path,
        modifier = Modifier.basicMarquee(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.bodySmall
    )
}
