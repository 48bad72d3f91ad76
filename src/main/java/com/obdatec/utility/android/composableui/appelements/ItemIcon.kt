/*
 * Draws a navigation bar item's icon from its resource id, sized by the item and labelled with its
 * name.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

@Composable
fun ItemIcon(item: NavigationBarItemData) {
	Icon(
		painter = painterResource(item.iconId),
		contentDescription = item.itemName,
		modifier = Modifier.size(item.iconSizeInDp),
		tint = if (item.withIconTint) LocalContentColor.current else Color.Unspecified
	)
}
