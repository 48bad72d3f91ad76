package com.obdatec.utility.android.composableui.appelements

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Represents the data for a navigation bar item.
 *
 * @property id The identifier for the navigation bar item.
 * @property iconId The resource ID of the icon associated with the navigation bar item.
 * @property itemName The name of the navigation bar item.
 * @property iconSizeInDp The size of the icon in density-independent pixels (dp). Default is 24.dp.
 * @property withIconTint Whether to apply a tint to the icon. Default is true.
 */
data class NavigationBarItemData(
    val id: String,
    val iconId: Int,
    val itemName: String,
    val iconSizeInDp: Dp = 24.dp,
    val withIconTint: Boolean = true,
)
