/*
 * Provides a shared badge composable that draws the minus-in-circle drawable. It has the same type
 * and styling as the check badge, so either fits one AnimatedVisibility slot.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.obdatec.utility.R as UtilityR

internal object MinusBadge {
    /**
     * Color.Unspecified skips tinting and keeps the drawable's colours. The transparent background
     * draws nothing, and the padding insets the icon 1dp inside the circular clip.
     */
    @JvmField
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        Icon(
            painter = painterResource(UtilityR.drawable.baseline_minus_in_circle_24),
            contentDescription = null,
            modifier = Modifier.clip(CircleShape).background(Color.Transparent)
                    .padding(1.dp),
            tint = Color.Unspecified
        )
    }
}
