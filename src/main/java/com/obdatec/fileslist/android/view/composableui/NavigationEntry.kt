/*
 * Compose UI for managing navigation entries and for adding new ones from picked folders. The
 * manager dialog collects the entry list from the view model's dynamicListSourceList, holds the
 * add-menu and rename state, and passes them to managerDialogContent. A rename is confirmed in its
 * own dialog and goes back through EntryUpdateHandler, while move, removeEntry and updateEntry
 * turn row actions into view model calls. AddEntryDialog takes a tree Uri or a file path and
 * builds the entry with NavigationEntryUtility; provideManagedActivityResultLauncher yields such
 * tree Uris with persisted access.
 */
package com.obdatec.fileslist.android.view.composableui

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.obdatec.fileslist.android.viewmodel.MediaListScreenViewModel
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.fileslist.android.viewmodel.NavigationEntryUtility
import com.obdatec.utility.R
import com.obdatec.utility.android.composableui.appelements.NavigationBarIcon

/**
 * Full-screen manager of the navigation entries: add, reorder, rename, remove, and the button
 * shown on the entries accepted by navigationEntryFilter.
 */
@Composable
fun NavigationEntryManagerDialog(
    viewModel: MediaListScreenViewModel,
    onDismissRequest: () -> Unit,
    onCreateNewEntryClicked: () -> Unit,
    onAddWhatsApp: () -> Unit,
    navigationEntryFilter: (NavigationEntry) -> Boolean,
    navigationEntryTitle: (NavigationEntry) -> String,
    navigationEntryIconResolver: (NavigationEntry) -> Int,
    onNavigationEntryClicked: (NavigationEntry) -> Unit,
) {
    // Plain remember, so the add menu closes after recreation, while the rename id and text below
    // use rememberSaveable and survive it.
    val addMenuExpanded = remember { mutableStateOf(false) }
    // A null source counts as an empty list, and the list stays empty until the flow's first value
    // arrives.
    val entriesDelegate = (viewModel.dynamicListSourceList ?: kotlinx.coroutines.flow.flowOf(emptyList()))
        .collectAsState(emptyList())
    // Stores only the id. The entry is looked up again in the current list, so if it disappears
    // while renaming, firstOrNull gives null and the dialog closes.
    val renameTargetIdDelegate = rememberSaveable { mutableStateOf<String?>(null) }
    val renameTextDelegate = rememberSaveable { mutableStateOf("") }
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface {
            managerDialogContent(
                onClose = onDismissRequest,
                onAddCustomFolder = onCreateNewEntryClicked,
                onAddWhatsApp = onAddWhatsApp,
                addMenuExpanded = addMenuExpanded,
                entriesDelegate = entriesDelegate,
                canNavigationEntryBeModified = navigationEntryFilter,
                emptyListButtonText = { grantAccessLabel(it) },
                emptyListButtonIconResourceId = navigationEntryIconResolver,
                onEmptyListButtonClicked = onNavigationEntryClicked,
                viewModel = viewModel,
                renameTargetIdDelegate = renameTargetIdDelegate,
                renameTextDelegate = renameTextDelegate
            )()
        }
    }
    val renameTarget = entriesDelegate.value.firstOrNull { it.navData.id == renameTargetIdDelegate.value }
    if (renameTarget != null) {
        // Confirm trims the text and replaces only itemName in navData, keeping the id and
        // everything else. The placeholder shows the current title while the field is empty, and a
        // blank field saves an empty name.
        AlertDialog(
            onDismissRequest = { renameTargetIdDelegate.value = null },
            title = { EntryRenameDialogTitle() },
            text = {
                OutlinedTextField(
                    value = renameTextDelegate.value,
                    onValueChange = { renameTextDelegate.value = it },
                    label = { EntryRenameDialogNameLabel() },
                    placeholder = { Text(navigationEntryTitle(renameTarget)) },
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    EntryUpdateHandler(renameTarget, viewModel)(
                        renameTarget.copy(navData = renameTarget.navData.copy(itemName = renameTextDelegate.value.trim()))
                    )
                    renameTargetIdDelegate.value = null
                }) { with(EntryRenameDialogOkLabel) { invoke() } }
            },
            dismissButton = {
                TextButton(onClick = { renameTargetIdDelegate.value = null }) {
                    // with brings the object into scope as the dispatch receiver, and the
                    // TextButton content supplies the RowScope its extension invoke needs; the OK
                    // label above is called the same way.
                    with(EntryRenameDialogCancelLabel) { invoke() }
                }
            }
        )
    }
}

/**
 * One row of the manager: icon and name, then rename, move up and down, remove and, for the
 * entries that can be modified, the button of the caller.
 */
@Composable
internal fun NavigationEntryItem(
    entry: NavigationEntry,
    index: Int,
    entries: List<NavigationEntry>,
    onMoveEntry: (Int, Int) -> Unit,
    onRemove: (String) -> Unit,
    renameTargetId: (String?) -> Unit,
    renameText: (String) -> Unit,
    canBeCustomized: Boolean,
    canBeModified: Boolean,
    onToggleIgnored: (NavigationEntry) -> Unit,
    emptyListButtonText: String,
    emptyListButtonIconResourceId: Int,
    onEmptyListButtonClicked: (NavigationEntry) -> Unit,
) {
    // A tap anywhere outside the buttons sends the entry to onToggleIgnored.
    ListItem(
        modifier = Modifier.clickable { onToggleIgnored(entry) },
        headlineContent = { Text(entry.navData.itemName) },
        leadingContent = { NavigationBarIcon(entry.navData)() },
        trailingContent = {
            Row {
                // The caller's icon resource and text become this button's icon and content
                // description.
                if (canBeCustomized) {
                    IconButton(onClick = { onEmptyListButtonClicked(entry) }) {
                        Icon(painterResource(emptyListButtonIconResourceId), emptyListButtonText)
                    }
                }
                // Sets the target id, then prefills the rename text with the current name.
                if (canBeModified) {
                    IconButton(onClick = {
                        renameTargetId(entry.navData.id)
                        renameText(entry.navData.itemName)
                    }) { Icon(Icons.Default.Edit, null) }
                }
                // Up is disabled on the first row and Down on the last. With 3 entries, row 0 can
                // only move down and row 2 can only move up.
                IconButton(onClick = { onMoveEntry(index, index - 1) }, enabled = index > 0) {
                    Icon(Icons.Default.KeyboardArrowUp, null)
                }
                IconButton(onClick = { onMoveEntry(index, index + 1) }, enabled = index < entries.lastIndex) {
                    Icon(Icons.Default.KeyboardArrowDown, null)
                }
                IconButton(onClick = { onRemove(entry.navData.id) }) { Icon(Icons.Default.Delete, null) }
            }
        }
    )
}

/**
 * Navigation icon slot of the manager: the add button with its menu.
 */
internal fun addMenuContent(
    onAddCustomFolder: () -> Unit,
    onAddWhatsApp: () -> Unit,
    addMenuExpanded: MutableState<Boolean>
): @Composable RowScope.() -> Unit = {
    AddButtonBox(onAddCustomFolder, onAddWhatsApp, addMenuExpanded)
}

/**
 * Closing the menu after a click is left to the caller's callbacks and onDismissRequest.
 */
@Composable
internal fun AddButtonDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    onAddCustomFolderClick: () -> Unit,
    onAddWhatsAppClick: () -> Unit
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest) {
        // Fully qualified because this file does not import stringResource.
        DropdownMenuItem(
            text = { Text(androidx.compose.ui.res.stringResource(R.string.folder)) },
            onClick = onAddCustomFolderClick,
            leadingIcon = { AddMenuFolderIcon() }
        )
        DropdownMenuItem(
            text = { AddMenuWhatsAppLabel() },
            onClick = onAddWhatsAppClick,
            leadingIcon = { AddMenuWhatsAppIcon() }
        )
    }
}

/**
 * When this is called during composition, reading value makes the caller recompose on every new
 * list.
 */
internal fun managerDialogEntries(entriesDelegate: State<List<NavigationEntry>>): List<NavigationEntry> =
    entriesDelegate.value

// Moves the entry at from to position to and saves the new order.
internal fun move(viewModel: MediaListScreenViewModel, entries: State<List<NavigationEntry>>, from: Int, to: Int) {
    // Works on a copy. For [A, B, C] with from 0 and to 2, removing A gives [B, C], and inserting
    // it at 2 gives [B, C, A]. Both indices are checked against the original size, so to = 3
    // returns without saving.
    val list = entries.value.toMutableList()
    if (from !in list.indices || to !in list.indices) return
    list.add(to, list.removeAt(from))
    // The whole reordered list is saved, not just the moved entry.
    viewModel.saveDynamicListSourceList(list)
}

internal fun removeEntry(viewModel: MediaListScreenViewModel, entryId: String) {
    viewModel.removeDynamicListSource(entryId)
}

internal fun updateEntry(viewModel: MediaListScreenViewModel, id: String, newEntry: NavigationEntry) {
    viewModel.updateDynamicListSource(id, newEntry)
}

/**
 * Asks for the name and icon of a new entry for a picked folder: [path] is a tree Uri from the
 * system picker, [whatsAppPath] a file path; the entry is added to the view model.
 */
@Composable
fun AddEntryDialog(
    viewModel: MediaListScreenViewModel,
    path: Uri?,
    whatsAppPath: String?,
    onDismissRequest: () -> Unit,
    reconnectDatabase: () -> SQLiteDatabase,
    title: String,
    icon: Pair<Int, Boolean>?,
    newEntryCallback: (NavigationEntry) -> Unit,
    dismissCallback: () -> Unit,
) {
    // Seeded from title only once and kept across recreation; a later title does not reset the
    // field.
    var addNameText by rememberSaveable { mutableStateOf(title) }
    // The caller's icon comes first when it is given. distinct drops an equal built-in pair, so
    // passing R.drawable.baseline_folder_24 to true lists the folder icon once.
    val selectableIcons = remember(icon) {
        (listOfNotNull(icon) + listOf(
            R.drawable.baseline_folder_24 to true,
            R.drawable.whatsapp_logo to false,
            R.drawable.baseline_music_note_24 to true,
            R.drawable.baseline_image_24 to true,
            R.drawable.baseline_movie_24 to true
        )).distinct()
    }
    // Starts at the caller's icon if one was given, otherwise at the folder icon. It is not keyed,
    // so a new icon argument changes the list but not this choice.
    val chosenIcon = remember { mutableStateOf<Pair<Int, Boolean>?>(selectableIcons.first()) }
    // Dismiss and Cancel call both callbacks. The confirm callbacks below call only
    // onDismissRequest, never dismissCallback.
    val onDismiss = {
        onDismissRequest()
        dismissCallback()
    }
    // A Uri is stored as uri.toString() through addDocumentFileNavigationEntry. A null file path
    // adds nothing but still closes. Each created entry goes to newEntryCallback.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { AddEntryDialogTitle() },
        text = {
            LazyColumn {
                item { AddEntryIconsItem(addNameText, { addNameText = it }, selectableIcons, chosenIcon) }
            }
        },
        confirmButton = { AddEntryDialogConfirmButton(
            pendingAddUri = path,
            onConfirmUri = { uri, name, iconId, tint ->
                newEntryCallback(
                    NavigationEntryUtility.addDocumentFileNavigationEntry(
                        viewModel, uri.toString(), name, iconId, tint, reconnectDatabase
                    )
                )
                onDismissRequest()
            },
            addNameText = addNameText,
            onConfirmFilePath = { filePath, name, iconId, tint ->
                if (filePath != null) newEntryCallback(
                    NavigationEntryUtility.addFileDirectoryNavigationEntry(
                        viewModel, filePath, name, iconId, tint, reconnectDatabase
                    )
                )
                onDismissRequest()
            },
            pendingAddFilePath = whatsAppPath,
            onDismiss = onDismiss,
            chosenIconDelegate = chosenIcon
        )() },
        dismissButton = { TextButton(onClick = onDismiss) { with(AddEntryDialogCancelLabel) { invoke() } } }
    )
}

/**
 * Forwards to AddEntryDialogIconPicker and invokes its result with this FlowRowScope as receiver.
 */
@Composable
internal fun FlowRowScope.IconChoices(
    selectableIcons: List<Pair<Int, Boolean>>,
    chosenIcon: MutableState<Pair<Int, Boolean>?>
) = AddEntryDialogIconPicker(selectableIcons, chosenIcon)(this)

/**
 * Lists the WhatsApp folders found, each with its connect button, then [addFolderListeItem] when
 * a folder can be picked on this API.
 */
@Composable
fun WhatsAppFolderChooserDialog(
    names: List<String>,
    onCanAddWhatsApp: (String) -> Boolean,
    onConnectWhatsAppFolder: (String) -> Unit,
    onDismissRequest: () -> Unit,
    onRefresh: () -> Unit = WhatsAppFolderChooserNoOp,
    isSelectFolderAvailableForAPI: Boolean,
    addFolderListeItem: @Composable () -> Unit,
) {
    // Refresh takes the confirm slot, so this dialog has no confirm action; onRefresh defaults to
    // WhatsAppFolderChooserNoOp.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { WhatsAppFolderChooserTitle() },
        text = {
            LazyColumn {
                // Each row is built by index from names, with the Add icon passed as the last
                // lambda.
                items(count = names.size) { index ->
                    ItemContent(index, names, onCanAddWhatsApp, onConnectWhatsAppFolder) {
                        Icon(Icons.Default.Add, null)
                    }
                }
                // The folder-picking item follows the found folders only when
                // isSelectFolderAvailableForAPI is true.
                if (isSelectFolderAvailableForAPI) item { addFolderListeItem() }
            }
        },
        confirmButton = {
            IconButton(onClick = onRefresh) { Icon(Icons.Default.Refresh, null) }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) { with(WhatsAppFolderChooserCancelLabel) { invoke() } }
        }
    )
}

/**
 * These three wrappers invoke what whatsAppLabel and whatsAppPath return, and
 * WhatsAppFolderItemIcon.
 */
@Composable
internal fun HeadlineContent(isBusiness: Boolean) = whatsAppLabel(isBusiness)()

@Composable
internal fun SupportingContent(path: String) = whatsAppPath(path)()

@Composable
internal fun LeadingContent() = WhatsAppFolderItemIcon()

/**
 * Launcher of the system folder picker: the access to the picked tree is kept across restarts and
 * the tree Uri (null when nothing was picked) goes to [writeUri].
 */
@Composable
fun provideManagedActivityResultLauncher(
    context: Context,
    writeUri: (Uri?) -> Unit
): ManagedActivityResultLauncher<Uri?, Uri?> =
    rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // Both read and write access are persisted; a cancelled picker yields null and skips
            // this step.
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
        // Also called with null, so the caller learns of a cancelled pick.
        writeUri(uri)
    }
