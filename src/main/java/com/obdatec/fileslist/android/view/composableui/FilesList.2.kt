package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.obdatec.fileslist.R
import com.obdatec.fileslist.android.view.MediaItemContainerData

/**
 * Same row as the full menu but with no rename or extra actions. Each click passes the item
 * captured when the menu was built, not one looked up at click time.
 */
fun getDeleteAndShareActionMenu(
    mediaItemContainerData: MediaItemContainerData,
    deleteMediaItem: ((MediaItemContainerData) -> Unit),
    shareMediaItem: ((MediaItemContainerData) -> Unit)
): @Composable ((modifier: Modifier) -> Unit) =
    { modifier ->
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically

        ) {
            IconButton(
                onClick = { deleteMediaItem(mediaItemContainerData) },
                content = { Icon(imageVector = Icons.Rounded.Delete, contentDescription = stringResource(id = R.string.delete_content_description)) }
            )

            IconButton(
                onClick = { shareMediaItem(mediaItemContainerData) },
                content = { Icon(imageVector = Icons.Rounded.Share, contentDescription = stringResource(id = R.string.share_content_description)) }
            )
        }
    }

/**
 * When copyMediaItem is null, let yields null and no copy action is composed, leaving only delete,
 * share and rename.
 */
fun getVideoActionMenu(
    mediaItemContainerData: MediaItemContainerData,
    deleteMediaItem: (MediaItemContainerData) -> Unit,
    shareMediaItem: (MediaItemContainerData) -> Unit,
    renameMediaItem: (MediaItemContainerData) -> Unit,
    copyMediaItem: ((MediaItemContainerData) -> Unit)? = null
) = getDeleteShareAndRenameActionMenu(
    mediaItemContainerData = mediaItemContainerData,
    deleteMediaItem = deleteMediaItem,
    shareMediaItem = shareMediaItem,
    renameMediaItem = renameMediaItem,
    otherActions = { item ->
        copyMediaItem?.let { CopyMediaItemAction { copyMediaItem(item) } }
    }
)

/**
 * As with the video menu, the copy action appears only when copyMediaItem is non-null.
 */
fun getImageActionMenu(
    mediaItemContainerData: MediaItemContainerData,
    deleteMediaItem: (MediaItemContainerData) -> Unit,
    shareMediaItem: (MediaItemContainerData) -> Unit,
    renameMediaItem: (MediaItemContainerData) -> Unit,
    copyMediaItem: ((MediaItemContainerData) -> Unit)? = null
) = getDeleteShareAndRenameActionMenu(
    mediaItemContainerData = mediaItemContainerData,
    deleteMediaItem = deleteMediaItem,
    shareMediaItem = shareMediaItem,
    renameMediaItem = renameMediaItem,
    otherActions = { item ->
        copyMediaItem?.let { CopyMediaItemAction { copyMediaItem(item) } }
    }
)

/**
 * Returns a composable that takes the caller's modifier and adds fillMaxWidth, so SpaceEvenly
 * spreads the buttons across the whole row. otherActions is composed inside the same Row, so extra
 * buttons share that spacing; the default adds none.
 */
fun getDeleteShareAndRenameActionMenu(
    mediaItemContainerData: MediaItemContainerData,
    deleteMediaItem: ((MediaItemContainerData) -> Unit),
    shareMediaItem: ((MediaItemContainerData) -> Unit),
    renameMediaItem: ((MediaItemContainerData) -> Unit),
    otherActions: @Composable ((MediaItemContainerData) -> Unit) = { }
): @Composable ((modifier: Modifier) -> Unit) =
    { modifier ->
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically

        ) {
            // The content description comes from string resources so screen readers announce the
            // action in the app's language.
            IconButton(
                onClick = { deleteMediaItem(mediaItemContainerData) },
                content = { Icon(imageVector = Icons.Rounded.Delete, contentDescription = stringResource(id = R.string.delete_content_description)) }
            )

            IconButton(
                onClick = { shareMediaItem(mediaItemContainerData) },
                content = { Icon(imageVector = Icons.Rounded.Share, contentDescription = stringResource(id = R.string.share_content_description)) }
            )

            IconButton(
                onClick = { renameMediaItem(mediaItemContainerData) },
                content = { Icon(imageVector = Icons.Rounded.Edit, contentDescription = stringResource(id = R.string.rename_content_description)) }
            )

            // Extra actions shown after the rename button
            otherActions(mediaItemContainerData)
        }
    }
