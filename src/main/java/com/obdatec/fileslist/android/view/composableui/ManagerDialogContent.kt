/*
 * Assembles the manager dialog body as a composable lambda. It places a ManagerScaffold titled
 * from the bottom_bar string resource and wires in onClose, an add menu for custom and WhatsApp
 * folders, and the entry list. The states it receives are only passed through. addMenuExpanded
 * goes to the add menu, and the entries and rename states go to every list row, so changes made
 * there are seen by the caller who owns them.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.obdatec.fileslist.android.viewmodel.MediaListScreenViewModel
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.utility.R
import com.obdatec.utility.android.composableui.position.ManagerScaffold

/**
 * stringResource needs a composition, which is why the scaffold is built inside the returned
 * lambda rather than when this function is called.
 */
@Composable
internal fun managerDialogContent(
    onClose: () -> Unit,
    onAddCustomFolder: () -> Unit,
    onAddWhatsApp: () -> Unit,
    addMenuExpanded: MutableState<Boolean>,
    entriesDelegate: State<List<NavigationEntry>>,
    canNavigationEntryBeModified: (NavigationEntry) -> Boolean,
    emptyListButtonText: @Composable (NavigationEntry) -> String,
    emptyListButtonIconResourceId: (NavigationEntry) -> Int,
    onEmptyListButtonClicked: (NavigationEntry) -> Unit,
    viewModel: MediaListScreenViewModel,
    renameTargetIdDelegate: MutableState<String?>,
    renameTextDelegate: MutableState<String>
): @Composable () -> Unit = {
    ManagerScaffold(
        stringResource(R.string.bottom_bar), onClose,
        addMenuContent(onAddCustomFolder, onAddWhatsApp, addMenuExpanded),
        managerListContent(
            entriesDelegate = entriesDelegate,
            canNavigationEntryBeModified = canNavigationEntryBeModified,
            emptyListButtonText = emptyListButtonText,
            emptyListButtonIconResourceId = emptyListButtonIconResourceId,
            onEmptyListButtonClicked = onEmptyListButtonClicked,
            viewModel = viewModel,
            renameTargetIdDelegate = renameTargetIdDelegate,
            renameTextDelegate = renameTextDelegate
        )
    )
}
