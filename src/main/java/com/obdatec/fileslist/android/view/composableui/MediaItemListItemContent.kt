/*
 * Builds the per-index content lambda for a lazy list of media items. For each index it may first
 * emit an extra composable. It then renders one MediaItemListItem from mediaItemList, taking its
 * color, expanded state, labels, badges, action menu and remove callback from that entry through
 * the supplied providers.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.MediaItemContainerData

/**
 * The returned lambda reads mediaItemList by the lazy index, so the index must lie within the
 * list, and the extra item does not shift indexes. For example, if
 * insertAdditionalItemAtThisIndex(3) is true, slot 3 shows additionalItem(3) and then
 * mediaItemList[3]. An entry counts as expanded only when its mediaItem equals expandedMediaItem,
 * so a null expandedMediaItem expands none. The label and badge providers run on each composition
 * of a slot.
 */
internal fun MediaItemListItemContent(
    insertAdditionalItemAtThisIndex: (Int) -> Boolean,
    additionalItem: @Composable (Int) -> Unit,
    mediaItemList: List<MediaItemContainerData>,
    getItemContainerColor: @Composable (MediaItemContainerData) -> Color,
    expandedMediaItem: MediaItem?,
    expandedContentPadding: Dp,
    onItemClick: (MediaItem) -> Unit,
    onItemClickLabelProvider: (MediaItem) -> String,
    onItemLongClick: (MediaItem) -> Unit,
    onItemLongClickLabelProvider: (MediaItem) -> String,
    selectedBadgeProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    categoryBadgeProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    actionMenuProvider: (MediaItemContainerData) -> @Composable (Modifier) -> Unit,
    removeItemFromList: (MediaItem) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { itemIndex ->
    if (insertAdditionalItemAtThisIndex(itemIndex)) {
        // Emitted in the same lazy slot ahead of the list item, so both share that slot's scope
        // and scroll together.
        additionalItem(itemIndex)
    }

    val mediaItemContainerData = mediaItemList[itemIndex]

    MediaItemListItem(
        Modifier,
        getItemContainerColor(mediaItemContainerData),
        mediaItemContainerData,
        mediaItemContainerData.mediaItem == expandedMediaItem,
        expandedContentPadding,
        onItemClick,
        onItemClickLabelProvider(
            mediaItemContainerData.mediaItem
        ),
        onItemLongClick,
        onItemLongClickLabelProvider(
            mediaItemContainerData.mediaItem
        ),
        selectedBadgeProvider(mediaItemContainerData),
        categoryBadgeProvider(mediaItemContainerData),
        actionMenuProvider(mediaItemContainerData),
        { removeItemFromList(mediaItemContainerData.mediaItem) },
    )
}
