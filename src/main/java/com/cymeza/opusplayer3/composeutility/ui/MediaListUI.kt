/*
 * Builds the Compose UI of the media list screen and its dialogs. FilesListUI reads the list, the
 * expanded item and the action-mode state from its view models and passes them, with slot lambdas
 * built from small content helpers, to MediaItemScreenWithFloatingButton; it then composes the
 * delete and rename confirmations whenever a pending item is given. Taps go to the selection view
 * model in action mode and to the list view model otherwise, so both must describe the same items.
 * The other composables supply the player panel, category icons and grids, empty-list
 * placeholders, the share dialog and the details viewer, which reads the expanded elements from a
 * composition local. The slider helpers map a speed linearly onto 0..1 and back: with bounds 0.5
 * and 2.0, speed 1.25 sits at 0.5.
 */
package com.cymeza.opusplayer3.composeutility.ui

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.Placeholder
import com.bumptech.glide.integration.compose.placeholder
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.composeutility.GlideImageBox
import com.cymeza.opusplayer3.composeutility.LocalExpandedMediaElementsMap
import com.cymeza.opusplayer3.medialist.CategoryIconContentFactory
import com.cymeza.opusplayer3.medialist.MenuOptionUiData
import com.cymeza.opusplayer3.medialist.categories.CategoryAdditionalTextCodec
import com.obdatec.audioplayer.android.composableui.StandardAudioPlayerUI
import com.obdatec.audioplayer.android.viewmodel.AndroidAudioPlayerViewModel
import com.obdatec.dataaccess.model.database.Category
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.VoiceNoteExtra
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.fileslist.android.view.composableui.DeleteMediaItemConfirmationAlertDialog
import com.obdatec.fileslist.android.view.composableui.ImageSource
import com.obdatec.fileslist.android.view.composableui.MediaItemScreenWithFloatingButton
import com.obdatec.fileslist.android.view.composableui.RenameMediaItemConfirmationAlertDialog
import com.obdatec.fileslist.android.view.composableui.ShareButtonComponents
import com.obdatec.fileslist.android.view.composableui.ShareButtonsBar
import com.obdatec.fileslist.android.view.composableui.ShareMediaItemDialog
import com.obdatec.fileslist.android.viewmodel.MediaListViewModel
import com.obdatec.fileslist.android.viewmodel.NewMediaItemViewModel
import com.obdatec.fileslist.model.OnMediaItemOperationCallbacks
import com.obdatec.utility.actionmode.ActionModeState
import com.obdatec.utility.android.composableui.animation.WithLocalProviderExpandableElement
import com.obdatec.utility.android.composableui.animation.WithLocalProviderExpandedElement
import com.obdatec.utility.android.composableui.appelements.AppMenuButton
import com.obdatec.utility.android.composableui.appelements.DialogLikeBox
import com.obdatec.utility.android.intent.IntentStarter
import com.obdatec.utility.android.viewmodels.ActionModeViewModel
import com.obdatec.utility.R as UtilityR

/** Position of [this] speed on a 0..1 slider spanning [minSpeed]..[maxSpeed]. */
fun Double.getSliderValueFromSpeed(minSpeed: Float, maxSpeed: Float): Float =
    ((this - minSpeed) / (maxSpeed - minSpeed)).toFloat()

/** Speed at [this] 0..1 slider position, the inverse of [getSliderValueFromSpeed]. */
fun Float.getSpeedFromSliderValue(minSpeed: Float, maxSpeed: Float): Double =
    (minSpeed + this * (maxSpeed - minSpeed)).toDouble()

/**
 * The media list screen: the list of [listViewModel] with the top bar (search or action mode),
 * the bottom bar, the player panel with its speed slider, native ads between the items and the
 * delete and rename confirmations.
 */
@Composable
fun FilesListUI(
    modifier: Modifier = Modifier,
    mediaItemOnPlay: MediaItem?,
    mediaItemToBeDeleted: List<MediaItemContainerData>?,
    mediaItemToBeRenamed: MediaItemContainerData?,
    deleteActionCallback: OnMediaItemOperationCallbacks,
    renameActionCallback: OnMediaItemOperationCallbacks,
    newNameCallback: (String) -> Unit,
    listViewModel: MediaListViewModel,
    selectionViewModel: ActionModeViewModel<MediaItem>,
    actionMenuProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    volumeControlStreamSetter: (Int) -> Unit,
    audioPlayerViewModel: AndroidAudioPlayerViewModel,
    resetPlayer: () -> Unit,
    openedWithStringUri: String?,
    openWithStringUriAddingDoneCallback: (MediaItem?) -> Unit,
    topAppBarNavigationIcon: @Composable () -> Unit,
    topAppBarActions: @Composable RowScope.() -> Unit,
    bottomBar: @Composable (Modifier) -> Unit,
    onVoiceCall: (Boolean) -> Unit,
    shouldInsertNativeAdsAtTheIndex: (Int) -> Boolean,
    nativeAdItem: @Composable (Int) -> Unit,
    withFloatingActionButton: Boolean,
    onFloatingActionButtonPressed: () -> Unit,
    speedControlData: AudioPlayerSpeedControlUIData,
    hideTopBarAndNavigationBar: Boolean,
    renameDialogMessage: String?,
    emptyListContent: @Composable () -> Unit,
) {
    // collectAsState without an initial value works on a StateFlow, so every new list, selected
    // item or action-mode state recomposes this screen, and .value reads the current snapshot.
    val mediaItemList = listViewModel.mediaContainerDataList.collectAsState().value
    val expandedMediaItem = listViewModel.selectedItem.collectAsState().value
    // The onItemClick lambda below captures this value, so tap routing follows the action-mode
    // state of the latest recomposition.
    val actionModeState = selectionViewModel.actionModeState.collectAsState().value
    // Both labels are resolved here, during composition, and the provider lambdas only return
    // these strings, so every item shares the same two labels.
    val clickLabel = stringResource(UtilityR.string.play_audio)
    val longClickLabel = stringResource(UtilityR.string.select_category)
    // When hideTopBarAndNavigationBar is set, topBar becomes null and bottomBar an empty lambda.
    // The player panel is composed only while mediaItemOnPlay is not null, and audioPlayerVisible
    // repeats that same test, so the two never disagree.
    MediaItemScreenWithFloatingButton(
        modifier = modifier,
        mediaItemList = mediaItemList,
        expandedMediaItem = expandedMediaItem,
        // In selection mode a tap adds or removes the item; otherwise it opens or closes its menu.
        onItemClick = { item ->
            if (actionModeState.enabled) selectionViewModel.toggleItemSelection(item)
            else listViewModel.onItemSelected(item)
        },
        onItemClickLabelProvider = { clickLabel },
        onItemLongClick = { item -> selectionViewModel.toggleItemSelection(item) },
        onItemLongClickLabelProvider = { longClickLabel },
        actionMenuProvider = actionMenuProvider,
        selectedBadgeProvider = SelectionContentProvider(selectionViewModel),
        categoryBadgeProvider = CategoryIconProvider,
        removeItemFromList = MediaItemRemover(listViewModel),
        topBar = if (hideTopBarAndNavigationBar) null else { scrollBehavior ->
            TopBarCrossfadeContent(
                actionModeState,
                topAppBarNavigationIcon,
                topAppBarActions,
                listViewModel,
                selectionViewModel
            )(scrollBehavior)
        },
        floatingActionButton = { FilesListFabContent(withFloatingActionButton, onFloatingActionButtonPressed)(it) },
        audioPlayerUi = { playerModifier ->
            mediaItemOnPlay?.let {
                // The player gets 85% of the width the screen gives it; the composable returned by
                // AudioPlayerContent is invoked at once with that modifier.
                AudioPlayerContent(it, audioPlayerViewModel, volumeControlStreamSetter, resetPlayer, onVoiceCall)(
                    playerModifier.fillMaxWidth(0.85f)
                )
            }
        },
        audioPlayerSideBar = { SpeedControlContent(speedControlData, audioPlayerViewModel)(it) },
        bottomBar = if (hideTopBarAndNavigationBar) { _ -> } else bottomBar,
        audioPlayerVisible = mediaItemOnPlay != null,
        scrollToItemId = openedWithStringUri,
        onScrolled = openWithStringUriAddingDoneCallback,
        insertAdditionalItemAtThisIndex = shouldInsertNativeAdsAtTheIndex,
        additionalItem = nativeAdItem,
        getItemContainerColor = { ItemContainerColorProvider(selectionViewModel)(it) },
        mediaListPlaceHolder = emptyListContent,
    )
    // Confirmations of the delete and rename requested from the item menus or the action mode.
    mediaItemToBeDeleted?.let { containers ->
        DeleteMediaItemConfirmationAlertDialog(
            mediaItems = containers.map { it.mediaItem },
            delete = { items ->
                listViewModel.deleteMediaItems(
                    items,
                    onDeleteCompleted = { deleted, _ ->
                        deleted.forEach { listViewModel.removeFromTheList(it) }
                        deleteActionCallback.onSuccess(deleted)
                    },
                    onMediaStoreSecurityException = deleteActionCallback.onFailDueToAccessDenied,
                    onNotAllowedPathException = deleteActionCallback.onFailDueToNotTheSameParentPath
                )
            },
            dismissDialog = deleteActionCallback.onOperationEnded
        )
    }
    // newNameCallback receives the new name before the rename is tried. onSuccess is called unless
    // one of the exception callbacks set renameFailed before renameMediaItem returned; each
    // failure is reported with a one-item list. Dismissing the dialog calls onOperationEnded.
    mediaItemToBeRenamed?.let { container ->
        RenameMediaItemConfirmationAlertDialog(
            mediaItem = container.mediaItem,
            message = renameDialogMessage,
            rename = { item, newName ->
                newNameCallback(newName)
                var renameFailed = false
                listViewModel.renameMediaItem(
                    item,
                    newName,
                    onMediaStoreSecurityException = { mediaItem, exception ->
                        renameFailed = true
                        renameActionCallback.onFailDueToAccessDenied(listOf(mediaItem), exception)
                    },
                    onNotAllowedPathException = {
                        renameFailed = true
                        renameActionCallback.onFailDueToNotTheSameParentPath(listOf(it))
                    }
                )
                if (!renameFailed) renameActionCallback.onSuccess(listOf(item))
            },
            dismissDialog = renameActionCallback.onOperationEnded
        )
    }
}

/** The player panel: [StandardAudioPlayerUI] bound to [audioPlayerViewModel]. */
@Composable
internal fun AudioPlayerUI(
    modifier: Modifier,
    playingMediaItem: MediaItem,
    audioPlayerViewModel: AndroidAudioPlayerViewModel,
    setVolumeControlStream: (Int) -> Unit,
    onStopButtonPressed: () -> Unit,
    onVoiceCallOutput: (Boolean) -> Unit
) {
    // Only the item's display name reaches the player, and the stop button is wired to openList,
    // so stopping calls onStopButtonPressed.
    WithStandardAudioPlayerUI(
        modifier = modifier,
        fileName = playingMediaItem.data.displayName,
        audioPlayerViewModel = audioPlayerViewModel,
        setAudioStream = setVolumeControlStream,
        openList = onStopButtonPressed,
        onVoiceCallOutputChange = onVoiceCallOutput
    )
}

/** Category icon of a list item: it expands into the details viewer when tapped. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun CategoryExpandableIcon(
    modifier: Modifier,
    iconPath: String,
    key: String,
    onElementExpanded: (String) -> Unit,
    placeholder: Placeholder
) {
    // The key ties this icon to its expanded counterpart, and onElementExpanded receives that key
    // on expansion. The image has an empty content description and a null onClick, so it adds no
    // click handling of its own.
    WithLocalProviderExpandableElement(
        modifier = modifier,
        key = key,
        onElementExpanded = onElementExpanded,
        element = { elementModifier ->
            GlideImageBox(
                modifier = elementModifier,
                mediaAddress = iconPath,
                color = null,
                contentDescription = "",
                placeholder = placeholder,
                onClick = null
            )
        }
    )
}

/**
 * Round icon of a category without a drawn icon: its colour with its text or initial. The text is
 * the user text of the category's additional text, which also holds its colour.
 */
@Composable
fun CategoryIconPlaceholder(
    modifier: Modifier = Modifier,
    category: Category,
    style: TextStyle = MaterialTheme.typography.bodyLarge,
    size: Dp = 24.dp,
    padding: Dp = 2.dp
) {
    // The background is the category's colour when it has one, else the theme's
    // secondaryContainer. Padding comes after the clip and background, so it only insets the text:
    // with the defaults the circle is 24dp and the text area 20dp.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(category.color?.let { Color(it) } ?: MaterialTheme.colorScheme.secondaryContainer)
            .padding(padding),
        contentAlignment = Alignment.Center
    ) {
        // The decoded user text wins; without it the first character of the name is upper-cased,
        // so "music" shows "M" and an empty name shows nothing. maxLines = 1 keeps a long text on
        // one line inside the small circle.
        Text(
            text = CategoryAdditionalTextCodec().decode(category.text).userText ?: category.name.take(1).uppercase(),
            style = style,
            maxLines = 1
        )
    }
}

@Composable
fun AddFloatingActionButton(modifier: Modifier, onClick: () -> Unit) {
    FloatingActionButton(modifier = modifier, onClick = onClick) {
        // The icon's description is the localized add string, which screen readers announce for
        // the button.
        Icon(imageVector = Icons.Filled.Add, contentDescription = stringResource(UtilityR.string.add))
    }
}

@Composable
fun SeparatorListItem(modifier: Modifier) {
    HorizontalDivider(modifier = modifier)
}

/**
 * The top bar's actions: in action mode the first [maxActionsInActionMode] selection actions as
 * buttons and the others in a menu; otherwise the app menu.
 */
@Composable
fun TopAppBarActions(
    rowScope: RowScope,
    actionModeState: ActionModeState<MediaItem>,
    actionModeOptions: List<MenuOptionUiData>,
    menuOptions: List<MenuOptionUiData>,
    maxActionsInActionMode: Int
) {
    // In action mode the options are split by position: with maxActionsInActionMode 2 and five
    // options, the first two become icon buttons and the remaining three go into the overflow
    // menu.
    if (actionModeState.enabled) {
        actionModeOptions.take(maxActionsInActionMode).forEach { option ->
            IconButton(onClick = option.action, content = { TopAppBarOptionIcon(option)() })
        }
        val overflowOptions = actionModeOptions.drop(maxActionsInActionMode)
        // The overflow menu appears only when options remain after the first
        // maxActionsInActionMode; a value of zero puts every option in the menu.
        if (overflowOptions.isNotEmpty())
            AppMenuButton(dropDownMenuContent = { AppMenuItems(overflowOptions)(this, it) })
    } else {
        // Outside action mode the action-mode options are ignored and only menuOptions are listed.
        AppMenuButton(dropDownMenuContent = { AppMenuItems(menuOptions)(this, it) })
    }
}

/** Offers the premium version when the user asks for the full speed range. */
@Composable
fun IncreaseSpeedRangeDialog(
    modifier: Modifier,
    onDismissRequest: () -> Unit,
    onConfirmRequestRemoveSpeedRange: () -> Unit
) {
    // Dismissing the dialog and tapping the later button both call onDismissRequest; only the
    // confirm button calls onConfirmRequestRemoveSpeedRange.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(UtilityR.string.increase_speed_range_dialog_title)) },
        text = { Text(stringResource(UtilityR.string.increase_speed_range_dialog_text)) },
        confirmButton = {
            Button(onClick = onConfirmRequestRemoveSpeedRange) {
                Text(stringResource(UtilityR.string.upgrade_to_premium))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(stringResource(UtilityR.string.increase_speed_range_dialog_button_later))
            }
        }
    )
}

/** Shown in the drawer's category filter while there are no categories. */
@Composable
fun ManageCategoryCategoryFilterListPlaceholder(modifier: Modifier, onManageCategories: () -> Unit) {
    // Items sit 8dp apart and are centred horizontally; the button reuses the manage-categories
    // label with centred text.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(UtilityR.string.no_category_yet), textAlign = TextAlign.Center)
        OutlinedButton(onClick = onManageCategories, content = ManageCategoriesPlaceholderLabel.content)
    }
}

/**
 * Shown in place of an empty list: while searching, for a folder whose access is lost (reconnect),
 * for a source not chosen yet (WhatsApp or another folder) or for a folder without media.
 */
@Composable
fun MediaListPlaceHolder(
    modifier: Modifier,
    listSource: ListSource?,
    onNewFolderClick: () -> Unit,
    isFreeVersion: Boolean,
    isMediaListSearching: Boolean,
    onNewFolderDocumentsClick: () -> Unit,
    isReconnectVisible: Boolean,
    reconnectFolderPath: String?,
    onReconnectClick: () -> Unit,
) {
    // The branches are tested in order, so searching wins over reconnect and reconnect wins over a
    // missing source: a lost folder that is being searched shows only the searching status.
    Column(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isMediaListSearching) {
            Text(stringResource(UtilityR.string.status_searching))
        } else if (isReconnectVisible) {
            Text(stringResource(UtilityR.string.allow_access_to_show), textAlign = TextAlign.Center)
            // The path line appears only when a path is known.
            reconnectFolderPath?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            Button(onClick = onReconnectClick) { Text(stringResource(UtilityR.string.grant_access)) }
        } else if (listSource == null || listSource is ListSource.Empty) {
            // A null source is treated the same as ListSource.Empty.
            Text(stringResource(UtilityR.string.select_a_folder_to_show), textAlign = TextAlign.Center)
            Button(onClick = onNewFolderClick) { Text(stringResource(UtilityR.string.connect_whatsapp_folders)) }
            // The second folder choice is offered only when isFreeVersion is true.
            if (isFreeVersion)
                OutlinedButton(onClick = onNewFolderDocumentsClick, content = ChooseAnotherFolderLabel.content)
        } else {
            // Reached when a source is chosen, nothing is being searched and no reconnect is
            // needed, yet the list is empty.
            Text(stringResource(UtilityR.string.no_items_found))
        }
    }
}

/** Grid of the categories to choose from, with "no category" first when [withNoCategory]. */
@Composable
fun ColumnScope.CategorySelectionGrid(
    currentCategory: Category?,
    categories: List<Category>,
    onCategorySelected: (Category?) -> Unit,
    onDismiss: () -> Unit,
    title: @Composable () -> Unit,
    withNoCategory: Boolean = true,
    onManageCategories: (() -> Unit)? = null,
    categoryIcon: @Composable (Category, Modifier) -> Unit = { category, modifier ->
        CategoryIconContentFactory(category)(modifier)
    },
) {
    // The caller's title slot is drawn first, above the grid, inside the caller's column.
    title()
    // FlowRow wraps the icons onto as many lines as they need and centres each line.
    FlowRow(
        modifier = Modifier.padding(8.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        // The no-category choice selects null and is never highlighted, even when currentCategory
        // is null.
        if (withNoCategory)
            Box(Modifier.clickable { onCategorySelected(null) }) { NoCategoryIconLabel.content() }
        // The current category is matched by id rather than by instance, so a re-read copy of it
        // still gets the tertiaryContainer highlight; the clip keeps that background inside small
        // rounded corners.
        categories.forEach { category ->
            Box(
                Modifier
                    .clip(MaterialTheme.shapes.small)
                    .background(
                        if (category.id == currentCategory?.id) MaterialTheme.colorScheme.tertiaryContainer
                        else Color.Transparent
                    )
                    .clickable { onCategorySelected(category) }
            ) {
                CategoryIconLabel(category, categoryIcon)
            }
        }
    }
    // Cancel calls onDismiss. The manage button appears only when onManageCategories is given, and
    // SpaceBetween pushes the two buttons to opposite ends.
    Row(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        TextButton(onClick = onDismiss, content = CancelLabel.content)
        onManageCategories?.let { TextButton(onClick = it, content = ManageCategoriesGridLabel.content) }
    }
}

/** Chooses the category of the items waiting for one. */
@Composable
fun SelectCategoryDialog(
    modifier: Modifier,
    currentCategory: Category?,
    categories: List<Category>,
    onCategorySelected: (Category?) -> Unit,
    onDismissRequest: () -> Unit,
    onCreateNewCategory: () -> Unit,
    categoryCanBeNull: Boolean,
) {
    // A window of its own, so it stands above the list whatever is composed after it.
    Dialog(onDismissRequest = onDismissRequest) {
        // The Surface gives the dialog its medium shape and background, and the Column supplies
        // the ColumnScope that CategorySelectionGrid extends.
        Surface(modifier = modifier, shape = MaterialTheme.shapes.medium) {
            Column {
        // The no-category choice shows when categoryCanBeNull is true or currentCategory is not
        // null; with false and null, only real categories are offered.
        CategorySelectionGrid(
            currentCategory = currentCategory,
            categories = categories,
            onCategorySelected = onCategorySelected,
            onDismiss = onDismissRequest,
            title = {
                Text(
                    stringResource(UtilityR.string.select_category),
                    modifier = Modifier.padding(8.dp),
                    style = MaterialTheme.typography.titleLarge
                )
            },
            withNoCategory = categoryCanBeNull || currentCategory != null,
            onManageCategories = onCreateNewCategory
        )
            }
        }
    }
}

/**
 * Shares the file just made (the video of a conversion) through the apps of [shareButtons]; its
 * image is the one the video was made with.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun MultipleAppShareMediaItemDialog(
    context: Context,
    viewModel: NewMediaItemViewModel,
    onDismiss: () -> Unit,
    shareButtons: List<ShareButtonComponents>,
    dialogDismissedCallback: () -> Unit
) {
    // Nothing is composed until the view model holds a URI to share.
    val uriToBeShared = viewModel.uriToBeShared.collectAsState().value ?: return
    // All three image candidates are kept here, and the image slot below chooses among them.
    val imageSource = ImageSource(
        viewModel.shareDialogImageResourceId.collectAsState().value,
        viewModel.shareDialogImageUri.collectAsState().value,
        viewModel.shareDialogImageFilePath.collectAsState().value
    )
    // In the image slot a file path wins over a URI, and either one is loaded through Glide with
    // the resource, or the default video image, as placeholder; with neither address the resource
    // is drawn directly. Sharing sends the URI with ACTION_SEND as video/mp4. Dismissing the
    // dialog calls onDismiss and dialogDismissedCallback, while the share bar gets them
    // separately.
    ShareMediaItemDialog(
        modifier = Modifier,
        fileName = viewModel.displayName.collectAsState().value,
        dismissDialog = {
            onDismiss()
            dialogDismissedCallback()
        },
        image = { source ->
            val imageModifier = Modifier.fillMaxWidth().height(200.dp)
            val address = source.filePath ?: source.uri
            if (address != null)
                GlideImageBox(imageModifier, address, "", source.resourceId ?: R.drawable.op3_video_image, null)
            else
                Image(painterResource(source.resourceId ?: R.drawable.op3_video_image), null, imageModifier)
        },
        shareButtons = { uri ->
            ShareButtonsBar(
                modifier = Modifier.fillMaxWidth(),
                shareButtons = shareButtons,
                intentStarter = IntentStarter(context, Intent.ACTION_SEND, Uri.parse(uri), "video/mp4"),
                dismissDialog = onDismiss,
                onClickListener = dialogDismissedCallback
            )
        },
        imageSource = imageSource,
        uriToBeShared = uriToBeShared
    )
}

/**
 * The details of each expanded image or video of the list: the image, its name and category, its
 * actions ([actionBar]) and the choice of its category ([categoriesMenu]). Tapping the image opens
 * it full screen; the image is no View of its own, so no shared element goes with it.
 */
@Composable
fun DetailsViewerAndCategoryDialog(
    actionBar: @Composable (MediaItem) -> Unit = EmptyMediaItemActionBar.content,
    categoryForId: (Int) -> Category?,
    categoriesMenu: @Composable ColumnScope.(Category?, String, () -> Unit) -> Unit = EmptyCategoriesMenu.content,
    onShowImageClick: (MediaItem, View?) -> Unit,
) {
    // Without a provided map of expanded elements nothing is drawn.
    val expandedMediaItems = LocalExpandedMediaElementsMap.current ?: return
    // toList copies the values, so the loop runs over a snapshot rather than the live map.
    expandedMediaItems.values.toList().forEach { mediaItem ->
        val category = (mediaItem.extra as? VoiceNoteExtra)?.voiceData?.groupId?.let(categoryForId)
        // The flag is remembered per address, so each expanded item keeps its own dialog state and
        // a new address starts closed.
        var categoryDialogVisible by remember(mediaItem.address) { mutableStateOf(false) }
        // The container lays out the expanded view: the shared element at full width and 300dp
        // high, the name in at most two lines, a tappable category row that opens the category
        // dialog, and then the item's actions.
        WithLocalProviderExpandedElement(
            key = mediaItem.address,
            container = { modifier, shrink, element ->
                DialogLikeBox(modifier = modifier, onShrink = shrink) {
                    element(Modifier.fillMaxWidth().height(300.dp))
                    Text(
                        text = mediaItem.data.displayName,
                        modifier = Modifier.padding(8.dp),
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 2
                    )
                    Row(
                        modifier = Modifier.clickable { categoryDialogVisible = true }.padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Items without a VoiceNoteExtra, or whose groupId is null or unknown to
                        // categoryForId, show the no-category icon.
                        if (category != null) ExpandedCategoryIcon(category)
                        else NoCategoryIconLabel.content()
                        // The title is drawn with the DialogLikeBox content as receiver rather
                        // than the Row's scope.
                        this@DialogLikeBox.CategoryDialogTitle(category)
                    }
                    ExpandedMediaItemActions(mediaItem, actionBar)
                }
            },
            element = { elementModifier ->
                GlideImageBox(
                    modifier = elementModifier,
                    mediaAddress = mediaItem.address,
                    contentDescription = mediaItem.data.displayName,
                    placeholder = UtilityR.drawable.baseline_image_24,
                    onClick = { onShowImageClick(mediaItem, null) }
                )
            }
        )
        // The category dialog is a second DialogLikeBox composed after the expanded view;
        // shrinking it clears the flag and closes it.
        if (categoryDialogVisible) {
            DialogLikeBox(onShrink = { categoryDialogVisible = false }) {
                CategoryDialogTitle(category)
                CategoryDialogElement(Modifier.fillMaxWidth()) {
                    Column(it) {
                        // The menu gets the item's category, its address and a callback that
                        // clears the flag, closing this dialog after a choice.
                        CategoryDialogMenu(categoriesMenu, category, mediaItem.address) {
                            categoryDialogVisible = false
                        }
                    }
                }
            }
        }
    }
}
