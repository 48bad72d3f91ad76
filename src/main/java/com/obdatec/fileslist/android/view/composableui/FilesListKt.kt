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
    // Kept here rather than inside the grid so the value outlives the grid's own recompositions.
    // It uses remember, not rememberSaveable, so it starts again at 0 whenever the screen is
    // recreated.
    var placeHolderTime by remember { mutableStateOf(0L) }
    // Stays false until the grid reports through its callback. Like placeHolderTime, it is reset
    // on recreation, so the measurement runs again.
    var mediaListTimeMeasured by remember { mutableStateOf(false) }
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
    // Pads the audio player by the full bar height, including its inset, so the player sits above
    // the bar. The side bar consumes the same amount so it does not add that inset again.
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
            expanded = audioPlayerVisible,
            bottomBarHeight = { bottomSheetHeight = it },
            topBarUI = topBar,
            floatingActionButtonUI = floatingActionButton,
            bottomSheetUI = {
                audioPlayerUi(Modifier.padding(bottom = bottomBarHeightDp))
                audioPlayerSideBar(
                    Modifier
                        .consumeWindowInsets(PaddingValues(bottom = bottomBarHeightDp))
                        .wrapContentWidth(),
                )
            },
            mediaItemListScreenContent = { innerPadding ->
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
                    contentPadding = innerPadding,
                    scrollToItemId = scrollToItemId,
                    onScrolled = onScrolled,
                    insertAdditionalItemAtThisIndex = insertAdditionalItemAtThisIndex,
                    additionalItem = additionalItem,
                    getItemContainerColor = getItemContainerColor,
                    placeHolderTime = placeHolderTime,
                    onPlaceHolderTimeChange = { placeHolderTime = it },
                    mediaListTimeMeasured = mediaListTimeMeasured,
                    onMediaListTimeMeasuredChange = { mediaListTimeMeasured = it },
                )
            },
        )
    }
}
