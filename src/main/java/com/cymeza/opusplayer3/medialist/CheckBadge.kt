/*
 * Provides one shared badge composable that draws the green check-circle drawable in its own
 * colours, clipped to a circle.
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

internal object CheckBadge {
    /**
     * The tint is Unspecified, so the drawable keeps its green. The clip comes before background
     * and padding, so the 1dp inset sits inside the circular bounds.
     */
    @JvmField
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        Icon(
            painter = painterResource(UtilityR.drawable.baseline_check_circle_green_24),
            contentDescription = null,
            modifier = Modifier.clip(CircleShape).background(Color.Transparent)
                    .padding(1.dp),
            tint = Color.Unspecified
        )
    }
}
