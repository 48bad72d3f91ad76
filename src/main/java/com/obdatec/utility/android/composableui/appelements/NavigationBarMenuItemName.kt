/*
 * Shows the selected overflow item's name, or the first overflow item's name when none is
 * selected, on one line that scrolls as a marquee.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import kotlin.collections.first
import kotlin.jvm.internal.Ref

@Composable
fun NavigationBarMenuItemName(
	selectedOverflowItem: NavigationBarItemData?,
	overflowItems: Ref.ObjectRef<List<NavigationBarItemData>>
) {
	// With nothing selected, first() throws on an empty list.
	Text(
		text = selectedOverflowItem?.itemName ?: overflowItems.element.first().itemName,
		modifier = Modifier.basicMarquee(),
		overflow = TextOverflow.Ellipsis,
		maxLines = 1
	)
}
