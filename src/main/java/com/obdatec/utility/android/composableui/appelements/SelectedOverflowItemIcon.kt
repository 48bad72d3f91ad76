/*
 * Draws the selected overflow item's icon with its own size and tint setting, described by the
 * shared "more" string; the AnimatedVisibilityScope receiver limits calls to AnimatedVisibility
 * content.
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

@Composable
fun AnimatedVisibilityScope.SelectedOverflowItemIcon(selectedOverflowItem: NavigationBarItemData?) {
	// A null item draws nothing, including when recomposed with null while its visibility animates
	// out.
	selectedOverflowItem?.run {
		Icon(
			painter = painterResource(iconId),
			contentDescription = stringResource(UR.string.more),
			modifier = Modifier.size(iconSizeInDp),
			tint = if (withIconTint) LocalContentColor.current else Color.Unspecified
		)
	}
}
