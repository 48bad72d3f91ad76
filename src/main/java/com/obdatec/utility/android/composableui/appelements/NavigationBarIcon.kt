/*
 * Draws a navigation bar item's icon from its drawable resource. The item's data sets the icon's
 * size and accessibility description, and decides whether it is tinted.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

class NavigationBarIcon(
    private val item: NavigationBarItemData
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val modifier =  Modifier.size(item.iconSizeInDp)
        val iconImgResId = item.iconId
        // The item name doubles as the accessibility description.
        val iconDescription = item.itemName
        // Color.Unspecified makes Icon skip tinting, so the drawable keeps its own colors;
        // otherwise it takes the surrounding content color.
        val iconTintColor = if (item.withIconTint)
            LocalContentColor.current
        else
            Color.Unspecified

        Icon(
            painter = painterResource(iconImgResId),
            contentDescription = iconDescription,
            modifier = modifier,
            tint = iconTintColor
        )
    }
}
