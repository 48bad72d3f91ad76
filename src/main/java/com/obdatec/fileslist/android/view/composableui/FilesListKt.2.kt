package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.MediaItemContainerData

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
    actionMenuProvider: (item: MediaItemContainerData) -> @Composable ((Modifier) -> Unit)?,
    trailingProvider: (item: MediaItemContainerData) -> @Composable (((Modifier) -> Unit)?) = { _ -> {} },
    leadingProvider: (item: MediaItemContainerData) -> @Composable (((Modifier) -> Unit)?) = { _ -> {} },
    removeItemFromList: (MediaItem) -> Unit,
    spacing: Dp = 50.dp,
    scrollToItemId: String? = null,
    onScrolled: (MediaItem) -> Unit = {},
    isAdditionalItem: (Int) -> Boolean = { false },
    additionalItemContent: @Composable (Int) -> Unit = {},
    itemColor: @Composable (MediaItemContainerData) -> Color = { item ->
        if (item.isClickable) MaterialTheme.colorScheme.onPrimary
        else MaterialTheme.colorScheme.onPrimaryContainer
    },
) {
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
            itemContent = MediaItemListContent2(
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

/**
 * This returns the item lambda rather than emitting UI, so it can be built outside composition.
 * The suppression allows its capitalised name.
 */
@Suppress("FunctionNaming")
private fun MediaItemListContent3(spacing: Dp): @Composable LazyItemScope.() -> Unit =
    { Spacer(modifier = Modifier.height(spacing)) }
