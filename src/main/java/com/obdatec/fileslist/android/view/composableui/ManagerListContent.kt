/*
 * Supplies the scrolling list of navigation entries for use inside a Column. It reads the current
 * entries, keys each row by its navData id and builds each row through indexedItemContent. Every
 * row shares the same view model and rename states.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obdatec.fileslist.android.viewmodel.MediaListScreenViewModel
import com.obdatec.fileslist.android.viewmodel.NavigationEntry

/**
 * weight(1f) makes the list take the Column's remaining height after its other children. The 8dp
 * padding applies only to the left and right sides.
 */
@Composable
internal fun managerListContent(
    entriesDelegate: State<List<NavigationEntry>>,
    canNavigationEntryBeModified: (NavigationEntry) -> Boolean,
    emptyListButtonText: @Composable (NavigationEntry) -> String,
    emptyListButtonIconResourceId: (NavigationEntry) -> Int,
    onEmptyListButtonClicked: (NavigationEntry) -> Unit,
    viewModel: MediaListScreenViewModel,
    renameTargetIdDelegate: MutableState<String?>,
    renameTextDelegate: MutableState<String>
): @Composable ColumnScope.() -> Unit = {
    val modifier =
        Modifier
            .weight(1f)
            .padding(horizontal = 8.dp)
    LazyColumn(modifier = modifier) {
        // Compose requires each key to be distinct within the list, so two entries with the same
        // navData id would make it throw. Stable ids also keep each row's remembered state tied to
        // its entry when entries move.
        val key = { _: Int, e: NavigationEntry -> e.navData.id }
        // One snapshot feeds the count, keys, content types and row content, so an index means the
        // same entry in all four.
        val list = managerDialogEntries(entriesDelegate)
        // IndexedItemContentType returns null for every index, so all rows share one content type.
        items(
            count = list.size,
            key = IndexedItemKey(key, list),
            contentType = IndexedItemContentType(list),
            itemContent = indexedItemContent(
                items = list,
                canNavigationEntryBeModified = canNavigationEntryBeModified,
                emptyListButtonText = emptyListButtonText,
                emptyListButtonIconResourceId = emptyListButtonIconResourceId,
                onEmptyListButtonClicked = onEmptyListButtonClicked,
                entriesDelegate = entriesDelegate,
                viewModel = viewModel,
                renameTargetIdDelegate = renameTargetIdDelegate,
                renameTextDelegate = renameTextDelegate
            )
        )
    }
}
