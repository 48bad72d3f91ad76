package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.MediaItemContainerData

/**
 * Returns a composable that takes a Modifier, so the caller decides where the menu goes. mediaItem
 * is captured when the lambda is built, so each item needs its own menu.
 */
fun getAddAudioRecordToImageAndShareActionMenu(
    mediaItem: MediaItem,
    addAudioRecord: (MediaItem) -> Unit,
    shareMediaItem: (MediaItem) -> Unit,
): @Composable (Modifier) -> Unit {
    return { modifier: Modifier ->
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = {
                    addAudioRecord(mediaItem)
                }
            ) {
                Icon(
                    imageVector = Icons.Default.Mic,
                    contentDescription = "Add audio record"
                )
            }
            IconButton(
                onClick = {
                    shareMediaItem(mediaItem)
                }
            ) {
                Icon(
                    imageVector = Icons.Default.Share,
                    contentDescription = "Share audio record"
                )
            }
        }
    }
}

fun getShareActionMenu(
    mediaItem: MediaItem,
    shareMediaItem: (MediaItem) -> Unit,
): @Composable (Modifier) -> Unit {
    return { modifier: Modifier ->
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = {
                    shareMediaItem(mediaItem)
                }
            ) {
                Icon(
                    imageVector = Icons.Default.Share,
                    contentDescription = "Share"
                )
            }
        }
    }
}

/**
 * Share receives the whole container data, not just its MediaItem.
 */
fun getDeleteAndShareActionMenu(
    mediaItemContainerData: MediaItemContainerData,
    shareMediaItem: (MediaItemContainerData) -> Unit,
): @Composable (Modifier) -> Unit {
    return { modifier: Modifier ->
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Delete only sets visible.targetState to false and removes nothing itself, so any
            // removal of the item has to follow from that state change elsewhere.
            IconButton(
                onClick = {
                    mediaItemContainerData.visible.targetState = false
                }
            ) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    tint = Color.Red,
                    contentDescription = "Delete"
                )
            }
            IconButton(
                onClick = {
                    shareMediaItem(mediaItemContainerData)
                }
            ) {
                Icon(imageVector = Icons.Default.Share, contentDescription = "Share")
            }
        }
    }
}

/**
 * The click is forwarded unchanged, and copyMediaItem takes no item, so the caller must bind the
 * target.
 */
@Composable
fun CopyMediaItemAction(copyMediaItem: () -> Unit) = IconButton(
    onClick = { copyMediaItem() }
) {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = "Copy to...",
        tint = Color.Green
    )
}
