/*
 * Renders an image picker screen with Compose and Glide: a preview of the chosen image or of a
 * placeholder resource, a change-image button and a confirm button. The layout is chosen from the
 * current configuration's orientation on each composition. Portrait stacks the preview above a row
 * of buttons, and landscape places a column of buttons beside the preview. Both buttons only
 * invoke the caller's lambdas, so picking and confirming happen outside this code.
 */
package com.obdatec.glidelibrary.android.composableui

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.obdatec.glidelibrary.R

/**
 * Row-scoped content lambda that shows the confirm label with 2 dp padding; the variant below
 * differs only in using 8 dp.
 */
private val confirmTextWithSmallPadding: @Composable RowScope.() -> Unit = {
    val modifier = Modifier.padding(2.dp)
    Text(stringResource(R.string.confirm), modifier)
}

private val confirmTextWithLargePadding: @Composable RowScope.() -> Unit = {
    val modifier = Modifier.padding(8.dp)
    Text(stringResource(R.string.confirm), modifier)
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ImagePickerUi(
	modifier: Modifier,
	imageUri: String,
	placeholder: Int = 0,
	pickImage: () -> Unit,
	confirm: () -> Unit,
	changeImageLocked: Boolean = false,
) {
	// Read through a composition local, so an orientation change recomposes this function and
	// switches between the two layouts.
	val configuration = LocalConfiguration.current
	if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) { // Portrait orientation UI
		Column(
			modifier = modifier,
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// An empty imageUri means nothing has been picked yet, so the placeholder resource id
			// is passed to Glide as the model instead.
			if (imageUri != "") {
				// The preview takes the full width and half of the available height, which leaves
				// the rest of the column for the spacer and the button row.
				GlideImage(
					model = imageUri,
					contentDescription = "Image picked",
					modifier = Modifier
						.fillMaxWidth()
						.fillMaxHeight(0.5f)
				)
			} else
				GlideImage(
					model = placeholder,
					contentDescription = "Image placeholder",
					modifier = Modifier
						.fillMaxWidth()
						.fillMaxHeight(0.5f)
				)
			Spacer(modifier = Modifier.height(4.dp))
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.padding(16.dp),
				horizontalArrangement = Arrangement.SpaceBetween,
				verticalAlignment = Alignment.CenterVertically
			) {
				TextButton(
					onClick = pickImage
				) {
					// changeImageLocked only swaps the search icon for a lock icon; onClick still
					// calls pickImage, so the caller must decide whether a locked change is
					// ignored.
					if (changeImageLocked) {
						Icon(
							imageVector = Icons.Filled.Lock,
							contentDescription = null
						)
					} else {
						Icon(
							painter = painterResource(com.obdatec.utility.R.drawable.baseline_image_search_24),
							contentDescription = stringResource(R.string.change_image)
						)
					}
					Spacer(modifier = Modifier.width(4.dp))
					Text(
						text = stringResource(R.string.change_image),
						modifier = Modifier.padding(2.dp)
					)
				}
				TextButton(
					onClick = confirm
				) {
					Icon(
						imageVector = Icons.Filled.Send,
						contentDescription = null,
						modifier = Modifier
					)
				}
			}
		}
	} else {															// Landscape orientation UI
		// In landscape the buttons and the preview share one row with space around them, and the
		// caller's modifier is extended with full width and 16 dp padding.
		Row(
			modifier = modifier
				.fillMaxWidth()
				.padding(16.dp),
			horizontalArrangement = Arrangement.SpaceAround,
			verticalAlignment = Alignment.CenterVertically
		) {
			// This column fills the row's height and spaces its two buttons evenly along it.
			Column(
				modifier = Modifier.fillMaxHeight(),
				verticalArrangement = Arrangement.SpaceAround,
				horizontalAlignment = Alignment.Start
			) {
				TextButton(
					onClick = pickImage
				) {
					if (changeImageLocked) {
						Icon(
							imageVector = Icons.Filled.Lock,
							contentDescription = null
						)
					} else {
						Icon(
							painter = painterResource(com.obdatec.utility.R.drawable.baseline_image_search_24),
							contentDescription = stringResource(R.string.change_image)
						)
					}
					Spacer(modifier = Modifier.height(4.dp))
					Text(
						text = stringResource(R.string.change_image),
						modifier = Modifier.padding(8.dp)
					)
				}
				TextButton(
					onClick = confirm
				) {
					Icon(
						imageVector = Icons.Filled.Send,
						contentDescription = null,
						modifier = Modifier
					)
				}
			}
			Spacer(modifier = Modifier.width(8.dp))
			if (imageUri != "") {
				GlideImage(
					model = imageUri,
					contentDescription = "Image picked",
					modifier = Modifier
						.fillMaxHeight()
						.fillMaxWidth(1f)
				)
			} else
				GlideImage(
					model = placeholder,
					contentDescription = "Image placeholder",
					modifier = Modifier
						.fillMaxHeight()
						.fillMaxWidth(1f)
				)
		}
	}
}
