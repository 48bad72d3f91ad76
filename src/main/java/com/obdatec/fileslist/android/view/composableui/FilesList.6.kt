package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R
import com.obdatec.utility.android.composableui.position.CardDialog
import com.obdatec.utility.android.intent.IntentStarter

/**
 * The caller supplies both the image and the share-button slots. Only imageSource and
 * uriToBeShared are passed into them.
 */
@Composable
fun ShareMediaItemDialog(
    modifier: Modifier,
    fileName: String?,
    dismissDialog: () -> Unit,
    image: @Composable ((item: ImageSource) -> Unit),
    shareButtons: @Composable ((uriToBeShared: String) -> Unit),
    imageSource: ImageSource,
    uriToBeShared: String
) {
    CardDialog(
        modifier = modifier,
        onDismissRequest = dismissDialog,
        icon = {
            Icon(imageVector = Icons.Filled.Share, contentDescription = null)
        },
        title = {
            // The file name, when known, is appended in quotes to the dialog title
            val titleInDialogInitialFix = fileName?.let{ " \"$it\"" } ?: ""
            Text(
                text = stringResource(R.string.share) +
                        titleInDialogInitialFix,
                modifier = Modifier,
                fontSize = MaterialTheme.typography.titleMedium.fontSize,
                overflow = TextOverflow.Ellipsis
            )
        }
    ) {
        Column(
            modifier = Modifier.padding(4.dp)
        ) {
            image(imageSource)
            // This keeps a 4.dp gap between the image and the buttons, matching the column
            // padding.
            Spacer(Modifier.height(4.dp))
            shareButtons(uriToBeShared)
        }
    }
}
/**
 * Lays out the share actions, with sideComponentsPadding defaulting to 25.dp.
 */
@Composable
fun ShareButtonsBar(
    modifier: Modifier,
    shareButtons: List<ShareButtonComponents>,
    intentStarter: IntentStarter,
    dismissDialog: () -> Unit,
    onClickListener: () -> Unit = { },
    sideComponentsPadding: Dp = 25.dp
) {
    // An empty list still yields one generic Share button, so the bar never renders blank. It
    // dismisses the dialog, then runs onClickListener, then starts the intent activity.
    if (shareButtons.isEmpty())
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                OutlinedButton(
                    onClick = {
                        dismissDialog()
                        onClickListener()
                        intentStarter.startIntentActivity()
                    },
                    content = {
                        Text(text = stringResource(R.string.share))
                    }
                )
            }
        )
    else LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = {
            for (shareButtonComponents in shareButtons)
                item {
                    // Every item shares the same dismiss, listener and intent starter, so any
                    // button closes the dialog.
                    ShareButtonItem(
                        dismissDialog = dismissDialog,
                        intentStarter = intentStarter,
                        shareButtonComponents = shareButtonComponents,
                        onClickListener = onClickListener,
                        sideComponentsPadding = sideComponentsPadding
                    )
                }
            item {
                // The tail item is always appended after the per-button items, so a list of n
                // buttons shows n + 1 entries. It reuses sideComponentsPadding as its right-side
                // space.
                ShareButtonsTail(
                    dismissDialog = dismissDialog,
                    rightSpacePadding = sideComponentsPadding,
                    intentStarter = intentStarter,
                    onClickListener = onClickListener
                )
            }
        }
    )
}
