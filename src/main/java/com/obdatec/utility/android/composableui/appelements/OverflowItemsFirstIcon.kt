/*
 * Draws the first overflow item's icon in the overflow slot, using that item's size and tint
 * setting but the shared "more" string resource as its description.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R as UR

import kotlin.collections.first
import kotlin.jvm.internal.Ref

@Composable
fun AnimatedVisibilityScope.OverflowItemsFirstIcon(overflowItems: Ref.ObjectRef<List<NavigationBarItemData>>) {
	// element is read from a plain holder, not Compose state, so replacing the list alone does not
	// recompose this; first() throws on an empty list.
	Icon(
		painter = painterResource(overflowItems.element.first().iconId),
		contentDescription = stringResource(UR.string.more),
		modifier = Modifier.size(overflowItems.element.first().iconSizeInDp),
		tint = if (overflowItems.element.first().withIconTint) LocalContentColor.current else Color.Unspecified
	)
}
