/*
 * Builds the overflow slot of a navigation bar: it publishes its window position through
 * menuAnchorOffset, overlays an open or closed badge, and shows either the selected overflow
 * item's icon or the first overflow item's icon.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import kotlin.jvm.internal.Ref

@Composable
fun NavigationBarMenuContent(
	menuAnchorOffset: MutableState<IntOffset>,
	selectedOverflowItem: NavigationBarItemData?,
	menuExpanded: MutableState<Boolean>,
	overflowItems: Ref.ObjectRef<List<NavigationBarItemData>>
) {
	// Runs after each layout pass; localToWindow(Offset.Zero) gives the box's top-left in window
	// coordinates, and toInt truncates, so 12.7 becomes 12.
	Box(Modifier.onGloballyPositioned {
		val position = it.localToWindow(Offset.Zero)
		menuAnchorOffset.value = IntOffset(position.x.toInt(), position.y.toInt())
	}) {
		// The two badges use opposite conditions, so one shows once animations settle; each is
		// 16dp at the top end, moved 4dp right and 4dp up.
		AnimatedVisibility(
			visible = menuExpanded.value,
			modifier = Modifier
				.size(16.dp)
				.align(Alignment.TopEnd)
				.offset(4.dp, (-4).dp)
		) { OpenMenuIcon() }
		AnimatedVisibility(
			visible = !menuExpanded.value,
			modifier = Modifier
				.size(16.dp)
				.align(Alignment.TopEnd)
				.offset(4.dp, (-4).dp)
		) { ClosedMenuIcon() }
		AnimatedVisibility(selectedOverflowItem != null) { SelectedOverflowItemIcon(selectedOverflowItem) }
		AnimatedVisibility(selectedOverflowItem == null) { OverflowItemsFirstIcon(overflowItems) }
	}
}
