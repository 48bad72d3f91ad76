/*
 * Builds the Compose UI for a media item list: a screen with a hidden audio-player bottom sheet,
 * the row for one item, factory functions that return per-item action menus, and dialogs for
 * deleting, renaming and sharing. MediaItemScreen hosts the list in a BottomSheetScaffold and
 * passes the caller's lambdas down unchanged. Each row is a MediaItemListItem whose actionMenu
 * slot is usually filled by one of the get...ActionMenu factories; these capture the item and hand
 * it back to the caller's callbacks on click. The dialogs and menus pass their actions on to
 * supplied lambdas or to an IntentStarter, except one delete button that hides its row by setting
 * the row's visibility target to false. Small helpers format a row's date, size and duration, and
 * each returns an empty string when the value is missing.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.obdatec.dataaccess.android.composableui.ItemInfo
import com.obdatec.dataaccess.android.composableui.ItemPlayButton
import com.obdatec.dataaccess.android.composableui.MediaItemContainer
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.utility.TimeFormatter
import com.obdatec.utility.android.composableui.Utility
import com.obdatec.utility.android.composableui.animation.ShrinkVerticallyComposable
import com.obdatec.utility.file.FileUtility

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.obdatec.fileslist.R
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material.icons.outlined.DriveFileRenameOutline
import androidx.compose.material.icons.outlined.InsertPhoto
import androidx.compose.material.icons.outlined.MicExternalOn
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Share
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.res.painterResource
import com.obdatec.utility.android.composableui.position.CardDialog
import com.obdatec.utility.android.intent.IntentStarter

/**
 * Draws one list row inside a wrapper that watches containerData.visible and is given
 * removeItemFromList as onNoMoreVisible, so a row leaves the list through that state rather than
 * through the caller removing it directly. expanded moves padding between the content and the
 * top-end badge column. With the default 8.dp, an expanded row gets 8.dp of content padding and
 * 0.dp of badge padding, a collapsed row the reverse, and both changes animate. Click and
 * long-click hand back containerData.mediaItem, not the container data.
 */
@Composable
fun MediaItemListItem(
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surfaceColorAtElevation(20.dp),
    containerData: MediaItemContainerData,
    expanded: Boolean = false,
    expandedContentPadding: Dp = 8.dp,
    onItemClick: (MediaItem) -> Unit,
    onItemClickLabel: String,
    onItemLongClick: (MediaItem) -> Unit,
    onItemLongClickLabel: String,
    selectedBadge: @Composable ((Modifier) -> Unit) = { },
    categoryBadge: @Composable ((Modifier) -> Unit) = { },
    actionMenu: @Composable ((Modifier) -> Unit),
    removeItemFromList: () -> Unit,
) {
    ShrinkVerticallyComposable(
        state = containerData.visible,
        onNoMoreVisible = removeItemFromList,
    ) {
        // Content padding moves to expandedContentPadding while expanded and to 0.dp when
        // collapsed; animateDpAsState animates between the two targets instead of jumping.
        val animatedTopPadding by animateDpAsState(
            targetValue = if (expanded) expandedContentPadding
            else 0.dp,
            label = "padding"
        )
        // Mirror of the top padding: the badge column is padded only while collapsed, so once both
        // animations settle exactly one of the two paddings is non-zero.
        val animatedBottomPadding by animateDpAsState(
            targetValue = if (expanded) 0.dp
            else expandedContentPadding,
            label = "padding"
        )

        Utility.autoContentColorFor(containerColor)

        // Fills MediaItemContainer's slots. The badge and info slots apply the modifier the
        // container gives them to their outer layout, the menu lambda is passed through as given,
        // and the play button appears only when onPlayButtonClick is non-null.
        MediaItemContainer(
            modifier = modifier,
            containerColor = containerColor,
            contentPadding = animatedTopPadding,
            expanded = expanded,
            onClick = {
                onItemClick(containerData.mediaItem)
            },
            onClickLabel = onItemClickLabel,
            onLongClick = {
                onItemLongClick(containerData.mediaItem)
            },
            onLongClickLabel = onItemLongClickLabel,
            topEndBadge = { badgeModifier ->
                Column(
                    modifier = badgeModifier
                        .padding(animatedBottomPadding),
                    horizontalAlignment = Alignment.End
                )
                {
                    // The badge gets a fresh Modifier because padding is already applied to the
                    // wrapper.
                    selectedBadge(Modifier)
                    // The category badge is composed only while containerData.category is
                    // non-null, plus its enter and exit animations.
                    AnimatedVisibility(
                        modifier = Modifier.padding(8.dp),
                        visible = containerData.category != null
                    ) {
                        categoryBadge(Modifier)
                    }
                }
            },
            itemInfo = { infoModifier ->
                ItemInfo(
                    modifier = infoModifier,
                    displayedName = containerData.mediaItem.data.displayName,
                    itemImage = containerData.itemImage,
                    startPadding = 65.dp,
                    date = getDateString(containerData.mediaItem.data.date),
                    size = getSizeString(containerData.mediaItem.data.size),
                    duration = getDurationString(containerData.mediaItem.data.durationInMilliseconds)
                )
            },
            playButton = {
                containerData.onPlayButtonClick?.let { ItemPlayButton(it) }
            },
            actionMenu = actionMenu,
        )
    }
}

/**
 * Get date and time from date in milliseconds
 */
internal fun getDateString(dateInMilliseconds: Long?): String {
    // Null, zero and negative timestamps all give an empty string, so an item with no stored date
    // shows a blank date. An Instant has no calendar fields, so the formatter needs withZone
    // before format or formatting would throw. The result is the MEDIUM localized date and time in
    // the device's default locale and zone.
    if (dateInMilliseconds != null && dateInMilliseconds > 0) {
        val instant = java.time.Instant.ofEpochMilli(dateInMilliseconds)
        return DateTimeFormatter.ofLocalizedDateTime(
            FormatStyle.MEDIUM
        )
            .withLocale(Locale.getDefault())
            .withZone(ZoneId.systemDefault())
            .format(instant)
    }//else return default (empty string)
    return ""
}

/**
 * Get the formatted size
 */
internal fun getSizeString(size: Int?): String {
    // Only null counts as missing here; a size of 0 is still formatted. The Int is widened to Long
    // for FileUtility.formattedSize.
    return if (size != null) FileUtility.formattedSize(size.toLong()) else ""
}

/**
 * Get duration in this format: minutes : seconds : centiseconds
 */
internal fun getDurationString(durationInMilliseconds: Int?): String {
    // As with the date helper, null, zero and negative durations yield an empty string. Otherwise
    // the three TimeFormatter parts are joined with colons exactly as TimeFormatter returns them,
    // with no padding added here.
    if (durationInMilliseconds != null && durationInMilliseconds > 0) {
        val timeFormatter = TimeFormatter(durationInMilliseconds.toLong())
        return "${timeFormatter.minutes}:${timeFormatter.seconds}:${timeFormatter.centiSeconds}"
    }//else return default (empty string)
    return ""

}

/**
 * Hosts the list in a BottomSheetScaffold whose sheet holds audioPlayerUi. The sheet cannot be
 * swiped and has no drag handle, no peek height and a transparent container, so it opens only from
 * code, according to isAudioPlayerVisible. While the sheet state reports expanded or heading
 * there, the list gets audioPlayerUiSize as spacing (60.dp by default), and 0.dp otherwise. The
 * pinned scroll behavior made here is shared by the scaffold's nested scroll and the top bar
 * lambda.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaItemScreen(
    modifier: Modifier = Modifier,
    mediaItemList: List<MediaItemContainerData>,
    expandedMediaItem: MediaItem?,
    expandedContentPadding: Dp = 8.dp,
    onItemClick: (MediaItem) -> Unit,
    onItemClickLabelProvider: (MediaItem) -> String,
    actionMenuProvider: (MediaItemContainerData) -> (@Composable (Modifier) -> Unit),
    removeItemFromList: (MediaItem) -> Unit,
    topBar: @Composable (TopAppBarScrollBehavior.() -> Unit)?,
    audioPlayerUi: @Composable () -> Unit,
    isAudioPlayerVisible: Boolean,
    audioPlayerUiSize: Dp = 60.dp,
) {
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    // Starts hidden. The sheet state accepts a Hidden initial value only when skipHiddenState is
    // false, and this setting also lets the sheet be hidden again later.
    val sheetState = rememberStandardBottomSheetState(
        initialValue = SheetValue.Hidden,
        skipHiddenState = false
    )

    // Binds the scroll behavior to the top bar, if one was given
    val scaffoldTopBar: (@Composable () -> Unit)? = if (topBar != null) {
        { topBar(scrollBehavior) }
    } else null

    // Wraps the same sheetState, so the spacing check below reads the same state that
    // toggleBottomSheetIfNeeded receives.
    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = sheetState
    )

    // Runs on every recomposition with the current flag and the scaffold state. It is the only
    // link here between isAudioPlayerVisible and the sheet, because user swipes are disabled.
    Utility.toggleBottomSheetIfNeeded(
        isAudioPlayerVisible,
        bottomSheetScaffoldState,
    )

    // The nested-scroll connection goes on a fresh Modifier. The caller's modifier goes to the
    // list content instead, together with the scaffold's inner padding.
    BottomSheetScaffold(
        sheetContent = {
            audioPlayerUi()
        },
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        scaffoldState = bottomSheetScaffoldState,
        sheetPeekHeight = 0.dp,
        sheetSwipeEnabled = false,
        sheetContainerColor = Color.Transparent,
        sheetShadowElevation = 0.dp,
        sheetDragHandle = null,
        topBar = scaffoldTopBar,
    ) { innerPadding ->
        MediaItemList(
            modifier = modifier
                .padding(innerPadding),
            mediaItemList = mediaItemList,
            item = expandedMediaItem,
            itemPadding = expandedContentPadding,
            onItemClick = onItemClick,
            onItemClickLabelProvider = onItemClickLabelProvider,
            actionMenuProvider = actionMenuProvider,
            removeItemFromList = removeItemFromList,
            //if is expanded or is gonna be expanded
            spacing = if (with(Utility) { bottomSheetScaffoldState.bottomSheetState.isExpandedOrGoingToBeExpanded }) {
                // For example, with the default size the list gets 60.dp of spacing as soon as the
                // sheet state reports expanding, and 0.dp once it no longer does.
                audioPlayerUiSize
            }//if is not visible or gonna be hidden
            else 0.dp
        )
    }
}

/**
 * Returns a composable menu lambda instead of drawing it, so the caller can put it in a row's
 * actionMenu slot. On click, the captured container data goes back to the delete or share
 * callback; nothing is removed or shared here. The slot's modifier gets fillMaxWidth, and the two
 * buttons are spread evenly.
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
 * Same menu as getDeleteShareAndRenameActionMenu, with a copy button added only when copyMediaItem
 * is non-null; with null the extra slot composes nothing.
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
 * Builds the same menu as getVideoActionMenu from the same arguments: delete, share and rename,
 * plus copy when a copy callback is given.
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
 * Shared builder for the delete, share and rename menus. The buttons appear in that order, and
 * each calls its callback with the captured container data. otherActions composes inside the same
 * Row, so any extra buttons share the even spacing. It receives the same container data, which is
 * how the video and image menus route copy clicks.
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

/**
 * Four buttons in a fixed order: add audio record, delete, share and rename. They use outlined
 * icons at 36.dp with a fixed black tint rather than the theme's content color, and each click
 * passes the captured container data to its callback.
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
 * Audio counterpart of the video menu. The trailing lambda fills the otherActions slot, adding a
 * copy button after rename only when copyMediaItem is non-null.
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
            CopyMediaItemAction { copyMediaItem(mediaItem) }
        }
    }

/**
 * Same layout as the add-audio-record menu, except the first button attaches an image. The
 * optional otherActions slot composes after rename with the captured container data, as in
 * getDeleteShareAndRenameActionMenu.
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
            otherActions(mediaItemContainerData)
        }
    }

/**
 * Unlike most of the other factories, this one captures a MediaItem instead of container data, so
 * its callbacks receive the bare item. It offers adding an audio record and sharing, with filled
 * default icons.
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

/**
 * A single share button for a MediaItem; the Row still fills the width, and SpaceEvenly centers
 * the one button.
 */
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
 * This overload is chosen by its single callback. Share goes to shareMediaItem, but delete calls
 * no callback and instead sets the row's visible target state to false. MediaItemListItem hands
 * that state to its wrapper, which has removeItemFromList as onNoMoreVisible, so removal is driven
 * through that wrapper.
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
 * Icon button with a green copy icon. The whole call is the expression body, so the function just
 * emits the button and returns Unit.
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

// Asks for confirmation before deleting the given items; the title names the single item
// or shows how many files will be deleted.
@Composable
fun DeleteMediaItemConfirmationAlertDialog(
    mediaItems: List<MediaItem>,
    delete: (List<MediaItem>) -> Unit,
    dismissDialog: () -> Unit
) {
    // The confirm button dismisses the dialog first and then calls delete with the full list;
    // tapping outside or pressing Cancel only dismisses.
    AlertDialog(
        onDismissRequest = { dismissDialog() },
        confirmButton = {
            Button(
                onClick = {
                    dismissDialog()
                    delete.invoke(mediaItems)
                }
            ) {
                Text(text = stringResource(id = R.string.delete))
            }
        },
        dismissButton = {
            Button(onClick = { dismissDialog() }) {
                Text(text = stringResource(id = android.R.string.cancel))
            }
        },
        icon = {
            Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
        },
        title = {
            if (mediaItems.size == 1) {
                // Exactly one item: the title is the delete label plus that item's display name,
                // on one ellipsized line. first() cannot fail here because size is 1.
                Text(
                    text = stringResource(id = R.string.delete)
                            + " "
                            + mediaItems.first().data.displayName,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            } else {
                // Any other count, including zero, shows the count and a label; for example, three
                // items give "3 " followed by the files_to_be_deleted string.
                Text(
                    text = "${mediaItems.size} ${
                        stringResource(id = R.string.files_to_be_deleted)
                    }"
                )
            }
        },
        text = {
            Text(text = stringResource(id = R.string.delete_confirmation))
        }
    )
}

// Lets the user edit the item's name (without extension) and confirms the rename.
@Composable
fun RenameMediaItemConfirmationAlertDialog(
    mediaItem: MediaItem,
    message: String? = null,
    rename: (MediaItem, String) -> Unit,
    dismissDialog: () -> Unit
) {
    // rememberSaveable keeps the user's edit across configuration changes. The initial value, the
    // display name without its extension, is computed only when the state is first created, so it
    // is not refreshed if another mediaItem is passed while the dialog stays composed.
    val newName = rememberSaveable {
        mutableStateOf(FileUtility.getFileNameWithoutExtension(mediaItem.data.displayName))
    }
    // Confirm dismisses first, then passes the item and the edited name, as typed and still
    // without extension, to rename. The name is not checked here for emptiness or changes, so that
    // is left to the rename callback.
    AlertDialog(
        onDismissRequest = { dismissDialog() },
        confirmButton = {
            Button(
                onClick = {
                    dismissDialog()
                    rename.invoke(mediaItem, newName.value)
                }
            ) {
                Text(text = stringResource(id = R.string.rename))
            }
        },
        dismissButton = {
            Button(onClick = { dismissDialog() }) {
                Text(text = stringResource(id = android.R.string.cancel))
            }
        },
        icon = {
            Icon(imageVector = Icons.Filled.Edit, contentDescription = null)
        },
        title = {
            Text(
                text = stringResource(id = R.string.rename) + " " + mediaItem.data.displayName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The optional message appears above the text field only when it is non-null.
                message?.let {
                    Text(
                        text = it,
                        fontSize = MaterialTheme.typography.bodyLarge.fontSize
                    )
                }
                // ImeAction.Done only sets the keyboard's action key. No keyboard action is
                // attached, so only the confirm button submits the name.
                TextField(
                    value = newName.value,
                    onValueChange = { newName.value = it },
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = KeyboardType.Uri,
                        imeAction = ImeAction.Done
                    ),
                    textStyle = MaterialTheme.typography.bodyLarge
                )
            }
        }
    )
}

/**
 * Card dialog that pairs a preview with share buttons but builds neither itself: it calls the
 * image slot with imageSource and the shareButtons slot with uriToBeShared, 4.dp apart. The title
 * is the share label, followed by the quoted file name when fileName is non-null. For example,
 * photo.jpg appends " \"photo.jpg\"", while null leaves just the label.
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
            Spacer(Modifier.height(4.dp))
            shareButtons(uriToBeShared)
        }
    }
}
/**
 * Share row shown in the dialog. With no app buttons, it shows one centered outlined share button
 * instead. Otherwise a LazyRow holds one icon per ShareButtonComponents in list order, followed by
 * a generic share button. Every button runs the same sequence: dismiss the dialog, call
 * onClickListener, then start the activity through the shared IntentStarter.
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
    // With an empty list, the single button calls startIntentActivity without any setPackage call.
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
                    // Each app icon gets start padding of sideComponentsPadding. With the default
                    // 25.dp, there is 25.dp before the first icon and between neighbouring icons.
                    ShareButtonItem(
                        dismissDialog = dismissDialog,
                        intentStarter = intentStarter,
                        shareButtonComponents = shareButtonComponents,
                        onClickListener = onClickListener,
                        sideComponentsPadding = sideComponentsPadding
                    )
                }
            item {
                // The tail is added after the loop, so it is always the last item. Its end padding
                // reuses sideComponentsPadding, so the row ends with the same margin it starts
                // with.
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

/**
 * One app of the share bar: its icon starts the share intent in that app's package.
 */
@Composable
private fun ShareButtonItem(
    dismissDialog: () -> Unit,
    intentStarter: IntentStarter,
    shareButtonComponents: ShareButtonComponents,
    onClickListener: () -> Unit,
    sideComponentsPadding: Dp
) {
    // The tapped app's package is set on the IntentStarter that every button shares, right before
    // the start call, so the order of these two calls matters.
    IconButton(
        modifier = Modifier.padding(start = sideComponentsPadding),
        onClick = {
            dismissDialog()
            onClickListener()
            intentStarter.setPackage(shareButtonComponents.appPackage)
            intentStarter.startIntentActivity()
        }
    ) {
        // Color.Unspecified keeps the app icon's own colors instead of tinting it with the content
        // color.
        Icon(
            painter = painterResource(shareButtonComponents.appIconResourceId),
            contentDescription = shareButtonComponents.description,
            tint = Color.Unspecified
        )
    }
}

/**
 * Last entry of the share bar: the generic share, which lets the user choose the app.
 */
@Composable
private fun ShareButtonsTail(
    dismissDialog: () -> Unit,
    rightSpacePadding: Dp,
    intentStarter: IntentStarter,
    onClickListener: () -> Unit
) {
    // App buttons set a package on the same IntentStarter, so the tail passes null as the package
    // before starting, which keeps an earlier app click from deciding this start. Its content
    // comes from ShareButtonsTailContent.content.
    OutlinedButton(
        modifier = Modifier.padding(start = 8.dp, end = rightSpacePadding),
        onClick = {
            dismissDialog()
            onClickListener()
            intentStarter.setPackage(null)
            intentStarter.startIntentActivity()
        },
        content = ShareButtonsTailContent.content
    )
}
