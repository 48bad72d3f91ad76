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
    // The item stays composed while it shrinks, and removeItemFromList runs only after the
    // transition ends, so the list entry must not be dropped before then.
    ShrinkVerticallyComposable(
        visible = containerData.visible,
        onTransitionFinished = removeItemFromList,
    ) {
        // Top padding and badge padding animate in opposite directions: with the default 8.dp,
        // expanded gives top 8.dp and badge 0.dp, collapsed gives top 0.dp and badge 8.dp.
        val animatedTopPadding by animateDpAsState(
            targetValue = if (expanded) expandedContentPadding
            else 0.dp,
            label = "padding"
        )
        val animatedBottomPadding by animateDpAsState(
            targetValue = if (expanded) 0.dp
            else expandedContentPadding,
            label = "padding"
        )

        Utility.autoContentColorFor(containerColor)

        MediaItemContainer(
            modifier = modifier,
            containerColor = containerColor,
            mediaItemContentPadding = animatedTopPadding,
            expanded = expanded,
            onItemClick = {
                onItemClick(containerData.mediaItem)
            },
            onItemClickLabel = onItemClickLabel,
            onItemLongClick = {
                onItemLongClick(containerData.mediaItem)
            },
            onItemLongClickLabel = onItemLongClickLabel,
            selectedBadge = { badgeModifier ->
                AnimatedVisibility(
                    visible = containerData.isSelectedBadgeVisible(),
                    modifier = badgeModifier
                        .padding(animatedBottomPadding)
                )
                {
                    // The badge gets a fresh Modifier because padding and visibility are already
                    // applied to the AnimatedVisibility wrapper.
                    selectedBadge(Modifier)
                }
            },
            icon = {
                containerData.icon()
            },
            actionMenu = actionMenu,
            category = { categoryModifier ->
                AnimatedVisibility(
                    modifier = categoryModifier.padding(8.dp),
                    visible = containerData.isCategoryVisible()
                ) {
                    categoryBadge(Modifier)
                }
            },
        )
    }
}

/**
 * Get date and time from date in milliseconds
 */
internal fun getDateString(dateInMilliseconds: Long?): String {
    // Null, zero and negative values give an empty string instead of a date at or before the
    // epoch.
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
    // Only null gives an empty string; a size of 0 is still formatted.
    return if (size != null) FileUtility.formattedSize(size) else ""
}

/**
 * Get duration in this format: minutes : seconds : centiseconds
 */
internal fun getDurationString(durationInMilliseconds: Int?): String {
    // Null, zero and negative durations give an empty string instead of "0:0:0".
    if (durationInMilliseconds != null && durationInMilliseconds > 0) {
        val timeFormatter = TimeFormatter(durationInMilliseconds)
        return "${timeFormatter.minutes}:${timeFormatter.seconds}:${timeFormatter.centiSeconds}"
    }//else return default (empty string)
    return ""

}

/**
 * BottomSheetScaffold and its sheet state are experimental Material3 APIs.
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
    // The nestedScroll connection on the scaffold lets this behavior see the list's scrolling.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    // skipHiddenState must stay false; Material3 rejects a Hidden initial value when the hidden
    // state is skipped.
    val sheetState = rememberStandardBottomSheetState(
        initialValue = SheetValue.Hidden,
        skipHiddenState = false
    )

    // Binds the scroll behavior to the top bar, if one was given
    val scaffoldTopBar: (@Composable () -> Unit)? = if (topBar != null) {
        { topBar(scrollBehavior) }
    } else null

    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = sheetState
    )

    // Runs on every recomposition, so the sheet follows isAudioPlayerVisible; with swiping
    // disabled this is the only way the sheet opens or hides.
    Utility.toggleBottomSheetIfNeeded(
        isAudioPlayerVisible,
        bottomSheetScaffoldState,
    )

    // A zero peek height means a hidden player takes no space, and the transparent, shadowless
    // sheet without a drag handle shows only audioPlayerUi.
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
            expandedMediaItem = expandedMediaItem,
            expandedContentPadding = expandedContentPadding,
            onItemClick = onItemClick,
            onItemClickLabelProvider = onItemClickLabelProvider,
            actionMenuProvider = actionMenuProvider,
            removeItemFromList = removeItemFromList,
            //if is expanded or is gonna be expanded
            audioPlayerSize = if (Utility.isExpandedOrGoingToBeExpanded(bottomSheetScaffoldState.bottomSheetState)) {
                // The list reserves the player height while the sheet is expanded or expanding, so
                // the sheet does not cover the last items; otherwise it reserves nothing.
                audioPlayerUiSize
            }//if is not visible or gonna be hidden
            else 0.dp
        )
    }
}
