/*
 * Builds the per-row content lambda that a lazy list calls with an item index. It gathers
 * everything the row needs, including the shared dialog entries, permission flags, empty-list
 * button text and icon, and move, remove and rename callbacks, then renders a NavigationEntryItem.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.obdatec.fileslist.android.viewmodel.MediaListScreenViewModel
import com.obdatec.fileslist.android.viewmodel.NavigationEntry

/**
 * The index comes from the list's item count, so it must lie within items or items[index] throws.
 * canBeCustomized and canBeModified are both read from canNavigationEntryBeModified. The rename
 * updaters are wrapped in remember, so each row slot keeps one instance across recompositions. The
 * move and remove callbacks are requested again on every composition. Ignore-toggling is fixed to
 * noOpEntryHandler().
 */
internal fun indexedItemContent(
    items: List<NavigationEntry>,
    canNavigationEntryBeModified: (NavigationEntry) -> Boolean,
    emptyListButtonText: @Composable (NavigationEntry) -> String,
    emptyListButtonIconResourceId: (NavigationEntry) -> Int,
    onEmptyListButtonClicked: (NavigationEntry) -> Unit,
    entriesDelegate: State<List<NavigationEntry>>,
    viewModel: MediaListScreenViewModel,
    renameTargetIdDelegate: MutableState<String?>,
    renameTextDelegate: MutableState<String>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val entry = items[index]
    val entries = managerDialogEntries(entriesDelegate)
    val canBeCustomized = canNavigationEntryBeModified(entry)
    val canBeModified = canNavigationEntryBeModified(entry)
    val buttonText = emptyListButtonText(entry)
    val buttonIconResourceId = emptyListButtonIconResourceId(entry)
    val onMoveEntry = moveEntryCallback(viewModel, entriesDelegate)
    val onRemove = removeEntryCallback(viewModel)
    val onRenameTargetIdChange = remember { renameTargetUpdater(renameTargetIdDelegate) }
    val onRenameTextChange = remember { renameTextUpdater(renameTextDelegate) }
    NavigationEntryItem(
        entry = entry,
        index = index,
        entries = entries,
        onMoveEntry = onMoveEntry,
        onRemove = onRemove,
        renameTargetId = onRenameTargetIdChange,
        renameText = onRenameTextChange,
        canBeCustomized = canBeCustomized,
        canBeModified = canBeModified,
        onToggleIgnored = noOpEntryHandler(),
        emptyListButtonText = buttonText,
        emptyListButtonIconResourceId = buttonIconResourceId,
        onEmptyListButtonClicked = onEmptyListButtonClicked
    )
}
