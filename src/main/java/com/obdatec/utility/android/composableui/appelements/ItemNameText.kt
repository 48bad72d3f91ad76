/*
 * Shows a navigation bar item's name as a Text with default styling.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun ItemNameText(item: NavigationBarItemData) {
	Text(item.itemName)
}
