/*
 * Returns a one-line composable label that reads "WhatsApp Business" when isBusiness is true and
 * "WhatsApp" otherwise. basicMarquee scrolls any text wider than its space.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

internal fun whatsAppLabel(isBusiness: Boolean): @Composable () -> Unit = {
    Text(
        text = if (isBusiness) "WhatsApp Business" else "WhatsApp",
        modifier = Modifier.basicMarquee(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
