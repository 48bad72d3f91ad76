package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.utility.android.composableui.Utility
import com.obdatec.utility.android.composableui.position.BottomSheetScaffoldWithFloatingActionButton
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.tooling.preview.Preview

/**
 * Generic composable for a media screen with a floating action button.
 *
 * The [MediaItemScreenWithFloatingButton] composable shows a list of media items along with a floating action button.
 * It utilizes a [BottomSheetScaffoldWithFloatingActionButton] to render the UI.
 *
 * @param modifier The modifier to be applied to the media list.
 * @param mediaItemList The list of media item containers to be displayed.
 * @param expandedMediaItem The currently expanded media item, if any.
 * @param expandedContentPadding The padding to be applied to the expanded content.
 * @param onItemClick A callback for when an item is clicked.
 * @param onItemClickLabelProvider A provider for the label of an item when it's clicked.
 * @param onItemLongClick A callback for when an item is long-clicked.
 * @param onItemLongClickLabelProvider A provider for the label of an item when it's long-clicked.
 * @param actionMenuProvider A provider for the action menu composable for an item.
 * @param selectedBadgeProvider A provider for the selected badge composable for an item.
 * @param categoryBadgeProvider A provider for the category badge composable for an item.
 * @param removeItemFromList A callback for removing an item from the list.
 * @param topBar The composable for the top bar.
 * @param floatingActionButton The composable for the floating action button.
 * @param audioPlayerUi The composable for the audio player UI.
 * @param audioPlayerSideBar The composable shown beside the audio player.
 * @param bottomBar The composable for the bottom bar.
 * @param audioPlayerVisible A boolean indicating whether the audio player is visible.
 * @param scrollToItemId The id of the item to scroll to, if any.
 * @param onScrolled A callback for when the list has scrolled to an item.
 * @param insertAdditionalItemAtThisIndex Tells whether an additional item is inserted at an index.
 * @param additionalItem The composable for an additional item at an index.
 * @param getItemContainerColor A provider for the container color of an item.
 * @param mediaListPlaceHolder The composable shown in place of the media list.
 * @param forcePlaceHolder A boolean forcing the placeholder to be shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaItemScreenWithFloatingButton(
    modifier: Modifier = Modifier,
    mediaItemList: List<MediaItemContainerData>,
    expandedMediaItem: MediaItem?,
    expandedContentPadding: Dp = 8.dp,
    onItemClick: (MediaItem) -> Unit,
    onItemClickLabelProvider: (MediaItem) -> String,
    onItemLongClick: (MediaItem) -> Unit,
    onItemLongClickLabelProvider: (MediaItem) -> String,
    actionMenuProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    selectedBadgeProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    categoryBadgeProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    removeItemFromList: (MediaItem) -> Unit,
    topBar: (@Composable (TopAppBarScrollBehavior) -> Unit)?,
    floatingActionButton: @Composable (Modifier) -> Unit,
    audioPlayerUi: @Composable (Modifier) -> Unit,
    audioPlayerSideBar: @Composable (Modifier) -> Unit = { Box(modifier = it) { } },
    bottomBar: @Composable (Modifier) -> Unit = { Box(modifier = it) { } },
    audioPlayerVisible: Boolean,
    scrollToItemId: String? = null,
    onScrolled: (MediaItem) -> Unit = {},
    insertAdditionalItemAtThisIndex: (Int) -> Boolean = { false },
    additionalItem: @Composable (Int) -> Unit = {},
    getItemContainerColor: @Composable (MediaItemContainerData) -> Color,
    mediaListPlaceHolder: @Composable () -> Unit = {},
    forcePlaceHolder: Boolean = false,
) {
    // Pixel height reported by the bottom sheet scaffold through its bottomBarHeight callback. It
    // is 0 until the first report, and rememberSaveable keeps the last value across configuration
    // changes so the list does not jump back to no offset.
    var bottomSheetHeight by rememberSaveable { mutableStateOf(0) }
    // Recomputed on every recomposition so the grid always gets the current sheet height in Dp.
    val bottomSheetHeightDp = Utility.pixelToDp(bottomSheetHeight)
    // Set from onGloballyPositioned, which comes before windowInsetsPadding in the chain. The
    // measured height therefore includes the bottom safe-drawing inset. It is 0 on the first
    // frame, and each size change causes another recomposition.
    var bottomBarHeight by rememberSaveable { mutableStateOf(0) }
    // The outer scaffold's inner padding already keeps the player above the bar, inset included.
    // The side bar consumes the full bar height so it does not add that inset again.
    val bottomBarHeightDp = Utility.pixelToDp(bottomBarHeight)
    // Only the bottom safe-drawing inset is handed to the content. The inner padding is then
    // applied and consumed so nested layouts do not pad the bottom twice. Top insets are left for
    // the inner scaffold and its top bar.
    Scaffold(
        bottomBar = {
            bottomBar(
                Modifier
                    .onGloballyPositioned { bottomBarHeight = it.size.height }
                    .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom)),
            )
        },
        contentWindowInsets = WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom),
    ) { innerPadding ->
        BottomSheetScaffoldWithFloatingActionButton(
            modifier = Modifier
                .padding(innerPadding)
                .consumeWindowInsets(innerPadding),
            showBottomSheet = audioPlayerVisible,
            onBottomSheetHeightInPixelMeasured = { bottomSheetHeight = it },
            topBar = topBar,
            floatingActionButton = floatingActionButton,
            bottomSheetContent = {
                audioPlayerUi(Modifier)
                audioPlayerSideBar(
                    Modifier
                        .consumeWindowInsets(PaddingValues(bottom = bottomBarHeightDp))
                        .wrapContentWidth(),
                )
            },
            content = {
                MediaItemListGrid(
                    modifier = modifier,
                    mediaItemList = mediaItemList,
                    forcePlaceHolder = forcePlaceHolder,
                    mediaListPlaceHolder = mediaListPlaceHolder,
                    expandedMediaItem = expandedMediaItem,
                    expandedContentPadding = expandedContentPadding,
                    onItemClick = onItemClick,
                    onItemClickLabelProvider = onItemClickLabelProvider,
                    onItemLongClick = onItemLongClick,
                    onItemLongClickLabelProvider = onItemLongClickLabelProvider,
                    actionMenuProvider = actionMenuProvider,
                    selectedBadgeProvider = selectedBadgeProvider,
                    categoryBadgeProvider = categoryBadgeProvider,
                    removeItemFromList = removeItemFromList,
                    audioPlayerVisible = audioPlayerVisible,
                    bottomSheetHeight = bottomSheetHeightDp,
                    scrollToItemId = scrollToItemId,
                    onScrolled = onScrolled,
                    insertAdditionalItemAtThisIndex = insertAdditionalItemAtThisIndex,
                    additionalItem = additionalItem,
                    getItemContainerColor = getItemContainerColor,
                )
            },
        )
    }
}

@Composable
fun TestAppNavigationBar(modifier: Modifier) {
    // The selection lives only in this composable and resets to 0 when it leaves composition.
    // Clicking changes only which item is highlighted.
    var selectedTab by remember { mutableStateOf(0) }

    NavigationBar(
        modifier = modifier.height(40.dp),
    ) {
        NavigationBarItem(
            selected = selectedTab == 0,
            onClick = { selectedTab = 0 },
            icon = { Icon(Icons.Filled.Menu, contentDescription = "Menu") },
            modifier = Modifier.wrapContentHeight()
        )

        NavigationBarItem(
            selected = selectedTab == 1,
            onClick = { selectedTab = 1 },
            icon = { Icon(Icons.Filled.BarChart, contentDescription = "Statistiche") },
        )

        NavigationBarItem(
            selected = selectedTab == 2,
            onClick = { selectedTab = 2 },
            icon = { Icon(Icons.Filled.Person, contentDescription = "Profilo") },
        )
    }
}

@Composable
@Preview
fun NavigationBarPreview() {
    TestAppNavigationBar(Modifier)
}

@Suppress("LongParameterList")
@Composable
public fun MediaItemList(
    modifier: Modifier = Modifier,
    mediaItemList: List<MediaItemContainerData>,
    item: MediaItem?,
    itemPadding: Dp = 8.dp,
    onItemClick: (MediaItem) -> Unit,
    onItemClickLabelProvider: (MediaItem) -> String,
    onItemAction: (MediaItem) -> Unit = { /*Do nothing*/ },
    onItemActionLabelProvider: (MediaItem) -> String = { "" },
    actionMenuProvider: (item: MediaItemContainerData) -> @Composable ((Modifier) -> Unit),
    trailingProvider: (item: MediaItemContainerData) -> @Composable ((Modifier) -> Unit) = { _ -> {} },
    leadingProvider: (item: MediaItemContainerData) -> @Composable ((Modifier) -> Unit) = { _ -> {} },
    removeItemFromList: (MediaItem) -> Unit,
    spacing: Dp = 50.dp,
    scrollToItemId: String? = null,
    onScrolled: (MediaItem) -> Unit = {},
    isAdditionalItem: (Int) -> Boolean = { false },
    additionalItemContent: @Composable (Int) -> Unit = {},
    itemColor: @Composable (MediaItemContainerData) -> Color = { item ->
        if (item.onPlayButtonClick != null) MaterialTheme.colorScheme.onPrimary
        else MaterialTheme.colorScheme.onPrimaryContainer
    },
) {
    val listState = rememberListStateScrolledTo(scrollToItemId, mediaItemList, onScrolled)

    LazyColumn(
        modifier = modifier,
        state = listState,
    ) {
        // Keys keep row state and scroll position tied to items rather than to positions.
        // LazyColumn rejects duplicate keys, so ids must be unique and must never equal an
        // "additional_item_N" string.
        items(
            count = mediaItemList.size,
            key = { index ->
                // Usa l'ID dell'elemento come chiave, o un identificatore unico per gli elementi aggiuntivi
                if (isAdditionalItem(index)) "additional_item_${index}"
                else mediaItemList[index].id
            },
            itemContent = MediaItemListItemContent(
                isAdditionalItem, additionalItemContent, mediaItemList, itemColor, item, itemPadding,
                onItemClick, onItemClickLabelProvider, onItemAction, onItemActionLabelProvider,
                trailingProvider, leadingProvider, actionMenuProvider, removeItemFromList
            )
        )
        // Adds empty space of height spacing (50dp by default) after the last row.
        item(
            content = MediaItemListContent3(spacing)
        )
    }
}

/** The state of a list of [mediaItemList] that scrolls to the item [scrollToItemId] when there is one. */
@Composable
private fun rememberListStateScrolledTo(
    scrollToItemId: String?,
    mediaItemList: List<MediaItemContainerData>,
    onScrolled: (MediaItem) -> Unit,
): LazyListState {
    val listState = rememberLazyListState()

    // Scorrimento automatico
    if (scrollToItemId != null) {
        // Keyed on both the id and the list, so a new list scrolls to the same id again. If the id
        // is absent, nothing scrolls and onScrolled is not called.
        LaunchedEffect(scrollToItemId, mediaItemList) {
            // Positions in mediaItemList match LazyColumn indexes because its rows come first and
            // the spacer comes after them.
            val index = mediaItemList.indexOfFirst { it.id == scrollToItemId }
            if (index >= 0) {
                listState.scrollToItem(index)
                onScrolled(mediaItemList[index].mediaItem)
            }
        }
    }
    return listState
}

/**
 * This returns the item lambda rather than emitting UI, so it can be built outside composition.
 * The suppression allows its capitalised name.
 */
@Suppress("FunctionNaming")
private fun MediaItemListContent3(spacing: Dp): @Composable LazyItemScope.() -> Unit =
    { Spacer(modifier = Modifier.height(spacing)) }

/**
 * The list of [MediaItemScreenWithFloatingButton]: the placeholder while there is nothing to show,
 * otherwise one row per item and, after the last one, room for the audio player sheet.
 */
@Composable
internal fun MediaItemListGrid(
    modifier: Modifier,
    mediaItemList: List<MediaItemContainerData>,
    forcePlaceHolder: Boolean,
    mediaListPlaceHolder: @Composable () -> Unit,
    expandedMediaItem: MediaItem?,
    expandedContentPadding: Dp,
    onItemClick: (MediaItem) -> Unit,
    onItemClickLabelProvider: (MediaItem) -> String,
    onItemLongClick: (MediaItem) -> Unit,
    onItemLongClickLabelProvider: (MediaItem) -> String,
    actionMenuProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    selectedBadgeProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    categoryBadgeProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    removeItemFromList: (MediaItem) -> Unit,
    audioPlayerVisible: Boolean,
    bottomSheetHeight: Dp,
    scrollToItemId: String?,
    onScrolled: (MediaItem) -> Unit,
    insertAdditionalItemAtThisIndex: (Int) -> Boolean,
    additionalItem: @Composable (Int) -> Unit,
    getItemContainerColor: @Composable (MediaItemContainerData) -> Color,
) {
    if (forcePlaceHolder || mediaItemList.isEmpty()) {
        mediaListPlaceHolder()
        return
    }
    val listState = rememberListStateScrolledTo(scrollToItemId, mediaItemList, onScrolled)
    LazyColumn(modifier = modifier, state = listState) {
        items(
            count = mediaItemList.size,
            key = { index -> mediaItemList[index].id },
            itemContent = MediaItemListItemContent(
                insertAdditionalItemAtThisIndex, additionalItem, mediaItemList, getItemContainerColor,
                expandedMediaItem, expandedContentPadding, onItemClick, onItemClickLabelProvider,
                onItemLongClick, onItemLongClickLabelProvider, selectedBadgeProvider,
                categoryBadgeProvider, actionMenuProvider, removeItemFromList
            )
        )
        item(content = MediaItemListSpacer(if (audioPlayerVisible) bottomSheetHeight else 0.dp))
    }
}
