/*
 * Compose pieces for one media list entry. MediaItemContainer draws a clickable card that takes
 * its content color from its background. Inside it, an info slot sits beside a play button, with
 * an action menu below that animates in while `expanded` is true, and an optional badge sits over
 * the top end corner. ItemInfo, ItemIconImage and ItemPlayButton are ready-made fillers for those
 * slots. The caller holds `expanded` and changes it, for example from the click callbacks.
 */
package com.obdatec.dataaccess.android.composableui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.obdatec.utility.android.composableui.Utility
import com.obdatec.utility.android.composableui.position.OppositeSidesComposables

@Composable
fun MediaItemContainer(
	modifier: Modifier = Modifier,
	containerColor: Color = MaterialTheme.colorScheme.surfaceColorAtElevation(20.dp),
	contentPadding: Dp,
	expanded: Boolean,
	onClick: () -> Unit = {},
	onClickLabel: String?,
	onLongClick: () -> Unit = {},
	onLongClickLabel: String?,
	itemInfo: @Composable (Modifier) -> Unit,
	playButton: @Composable (Modifier) -> Unit,
	actionMenu: @Composable (Modifier) -> Unit,
	topEndBadge: @Composable (Modifier) -> Unit = {}
) {
	// The content color is derived from the background and provided at the
	// CompositionLocalProvider below, so text and icons in every slot pick it up without their own
	// color.
	val contentColor = Utility.autoContentColorFor(containerColor)
	// Padding comes before combinedClickable, so the outer 6dp margin is not part of the click or
	// long-click area.
	Card(
		modifier = modifier
			.padding(6.dp)
			.wrapContentHeight(Alignment.Top)
			.combinedClickable(
				onClick = onClick,
				onLongClick = onLongClick,
				onClickLabel = onClickLabel,
				onLongClickLabel = onLongClickLabel
			)
	) {
		CompositionLocalProvider(LocalContentColor provides contentColor) {
			// The fixed 8dp adds to contentPadding, so contentPadding of 4dp gives 4dp at top and
			// start and 12dp at bottom and end.
			Box(
				modifier = Modifier
					.background(containerColor)
					.padding(bottom = 8.dp, end = 8.dp)
					.padding(contentPadding),
				contentAlignment = Alignment.TopStart
			) {
				Column {
					// The weights split the row 3:1, so item info gets three quarters of the width
					// and the play button one quarter.
					OppositeSidesComposables(
						startWeight = 3f,
						endWeight = 1f,
						startSideComposable = itemInfo,
						endSideComposable = playButton
					)
					// actionMenu is in the tree only while expanded, plus the time its exit
					// animation runs.
					AnimatedVisibility(visible = expanded) {
						actionMenu(Modifier)
					}
				}
				// It is placed after the Column in the Box, so the badge is drawn on top of the
				// content at the corner and takes no space in the column.
				topEndBadge(
					Modifier
						.align(Alignment.TopEnd)
						.padding(top = 4.dp, end = 0.dp)
				)
			}
		}
	}
}

@Composable
fun ItemInfo(
	modifier: Modifier = Modifier,
	displayedName: String,
	itemImage: @Composable (Modifier) -> Unit,
	startPadding: Dp,
	date: String,
	size: String,
	duration: String,
	subtitle: String = ""
) {
	Column(modifier = modifier) {
		Row(verticalAlignment = Alignment.CenterVertically) {
			// The image slot is forced to 50dp, so a name spacer of 15dp puts the name 65dp in; a
			// startPadding of 65dp lines the rows below up with it.
			itemImage(Modifier.size(50.dp))
			Spacer(modifier = Modifier.size(15.dp))
			Text(
				text = displayedName,
				modifier = Modifier.basicMarquee(),
				overflow = TextOverflow.Ellipsis,
				maxLines = 1
			)
		}
		Spacer(modifier = Modifier.size(5.dp))
		OppositeSidesComposables(
			Modifier.padding(start = startPadding),
			startWeight = 1f,
			endWeight = 1f,
			startSideComposable = { DateAndSizeText(date, size) },
			endSideComposable = {
				Text(
					text = duration,
					style = MaterialTheme.typography.bodyMedium
				)
			}
		)
		// With the default empty subtitle no Text is composed, so no blank line is left.
		if (subtitle != "") {
			Text(
				text = subtitle,
				modifier = Modifier
					.padding(start = startPadding)
					.basicMarquee(),
				overflow = TextOverflow.Ellipsis,
				maxLines = 1,
				style = MaterialTheme.typography.bodyMedium
			)
		}
	}
}

@Composable
private fun DateAndSizeText(date: String, size: String) {
	Column {
		Text(text = date, style = MaterialTheme.typography.bodySmall)
		Text(text = size, style = MaterialTheme.typography.bodySmall)
	}
}

@Composable
fun ItemIconImage(
	image: Painter,
	imageContentDescription: String,
	backgroundColor: Color = MaterialTheme.colorScheme.surfaceColorAtElevation(5.dp)
) {
	// Icon tints the painter with LocalContentColor by default, so inside MediaItemContainer it
	// follows the derived content color.
	Icon(painter = image,
		contentDescription = imageContentDescription,
		modifier = Modifier
			.size(50.dp)
			.background(backgroundColor))
}

@Composable
fun ItemPlayButton(onClick: () -> Unit) {
	// The true argument asks for the enabled border style, which copy then widens to 2dp.
	OutlinedIconButton(
		onClick = onClick,
		border = IconButtonDefaults.outlinedIconButtonBorder(true).copy(width = 2.dp)
	) { }
}
