package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material.icons.outlined.DriveFileRenameOutline
import androidx.compose.material.icons.outlined.InsertPhoto
import androidx.compose.material.icons.outlined.MicExternalOn
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obdatec.fileslist.android.view.MediaItemContainerData

/**
 * Image variant with no extra-action slot: add audio, delete, share, rename. The caller's modifier
 * is applied first, then fillMaxWidth, so SpaceEvenly spreads the buttons across the full width.
 */
internal fun getAddAudioRecordToImageDeleteShareAndRenameActionMenu(
    mediaItemContainerData: MediaItemContainerData,
    addAudioRecord: (MediaItemContainerData) -> Unit,
    deleteMediaItem: (MediaItemContainerData) -> Unit,
    shareMediaItem: (MediaItemContainerData) -> Unit,
    renameMediaItem: (MediaItemContainerData) -> Unit
): @Composable (Modifier) -> Unit =
    @Composable { modifier ->
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Button order here sets left-to-right order on screen. Each button passes the
            // captured item to its own callback.
            IconButton(
                onClick = { addAudioRecord(mediaItemContainerData) },
                content = {
                    Icon(
                        imageVector = Icons.Outlined.MicExternalOn,
                        contentDescription = "",
                        tint = Color.Black,
                        modifier = Modifier.size(36.dp)
                    )
                }
            )
            IconButton(
                onClick = { deleteMediaItem(mediaItemContainerData) },
                content = {
                    Icon(
                        imageVector = Icons.Outlined.DeleteForever,
                        contentDescription = "",
                        tint = Color.Black,
                        modifier = Modifier.size(36.dp)
                    )
                }
            )
            IconButton(
                onClick = { shareMediaItem(mediaItemContainerData) },
                content = {
                    Icon(
                        imageVector = Icons.Outlined.Share,
                        contentDescription = "",
                        tint = Color.Black,
                        modifier = Modifier.size(36.dp)
                    )
                }
            )
            IconButton(
                onClick = { renameMediaItem(mediaItemContainerData) },
                content = {
                    Icon(
                        imageVector = Icons.Outlined.DriveFileRenameOutline,
                        contentDescription = "",
                        tint = Color.Black,
                        modifier = Modifier.size(36.dp)
                    )
                }
            )
        }
    }

/**
 * Audio variant of the menu: add image, delete, share, rename, then copy only if copyMediaItem is
 * given. The mediaItem passed to the trailing lambda is the same mediaItemContainerData passed in
 * here.
 */
internal fun getAudioActionMenu(
    mediaItemContainerData: MediaItemContainerData,
    addImageToAudio: (MediaItemContainerData) -> Unit,
    deleteMediaItem: (MediaItemContainerData) -> Unit,
    shareMediaItem: (MediaItemContainerData) -> Unit,
    renameMediaItem: (MediaItemContainerData) -> Unit,
    copyMediaItem: ((MediaItemContainerData) -> Unit)? = null,
) =
    getAddImageToAudioDeleteShareAndRenameActionMenu(
        mediaItemContainerData, addImageToAudio, deleteMediaItem, shareMediaItem, renameMediaItem
    ) { mediaItem ->
        copyMediaItem?.let {
            // Added only when copyMediaItem is non-null, and it comes after rename because
            // otherActions is drawn last. With null, let yields nothing and the row keeps four
            // buttons.
            CopyMediaItemAction { copyMediaItem(mediaItem) }
        }
    }

/**
 * Returns a composable that draws the menu rather than drawing it now. Every callback is bound to
 * the mediaItemContainerData captured at build time, so a different item needs a new menu.
 */
internal fun getAddImageToAudioDeleteShareAndRenameActionMenu(
    mediaItemContainerData: MediaItemContainerData,
    addImageToAudio: (MediaItemContainerData) -> Unit,
    deleteMediaItem: (MediaItemContainerData) -> Unit,
    shareMediaItem: (MediaItemContainerData) -> Unit,
    renameMediaItem: (MediaItemContainerData) -> Unit,
    otherActions: @Composable (MediaItemContainerData) -> Unit = {},
): @Composable (Modifier) -> Unit =
    @Composable { modifier ->
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = { addImageToAudio(mediaItemContainerData) },
                content = {
                    Icon(
                        imageVector = Icons.Outlined.InsertPhoto,
                        contentDescription = "",
                        tint = Color.Black,
                        modifier = Modifier.size(36.dp)
                    )
                }
            )
            IconButton(
                onClick = { deleteMediaItem(mediaItemContainerData) },
                content = {
                    Icon(
                        imageVector = Icons.Outlined.DeleteForever,
                        contentDescription = "",
                        tint = Color.Black,
                        modifier = Modifier.size(36.dp)
                    )
                }
            )
            IconButton(
                onClick = { shareMediaItem(mediaItemContainerData) },
                content = {
                    Icon(
                        imageVector = Icons.Outlined.Share,
                        contentDescription = "",
                        tint = Color.Black,
                        modifier = Modifier.size(36.dp)
                    )
                }
            )
            IconButton(
                onClick = { renameMediaItem(mediaItemContainerData) },
                content = {
                    Icon(
                        imageVector = Icons.Outlined.DriveFileRenameOutline,
                        contentDescription = "",
                        tint = Color.Black,
                        modifier = Modifier.size(36.dp)
                    )
                }
            )
            // Drawn last inside the same Row, so any extra buttons share the SpaceEvenly spacing
            // with the four above. The default {} adds nothing. It gets the same
            // mediaItemContainerData the other buttons use.
            otherActions(mediaItemContainerData)
        }
    }
