/*
 * Shows a full-screen dialog for browsing folders through a FolderNavigatorViewModel and choosing
 * one. FolderPickerDialog only hosts the window and a full-size Surface. FolderPickerContent
 * collects the view model's current folder, children, previous child and canGoUp flows, draws
 * them, and sends taps back as goToParent or goToDirectory calls, whose new state comes back
 * through the same flows to recompose the screen. FileRow draws each entry, and only directory
 * rows respond to taps. Neither Choose nor Create closes the dialog, so the caller must dismiss it
 * from onPick or onCreateFolder if it should close.
 */
package com.obdatec.utility.android.composableui.folder

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.obdatec.utility.R
import com.obdatec.utility.android.viewmodels.FolderNavigatorViewModel
import com.obdatec.utility.folder.model.FolderNode
import kotlinx.coroutines.launch

/**
 * Entry point. All state lives in the passed view model, so the dialog opens on whatever folder
 * that model already holds.
 */
@Composable
fun FolderPickerDialog(
    viewModel: FolderNavigatorViewModel,
    onPick: (FolderNode) -> Unit,
    onDismiss: () -> Unit,
    title: String = "Select folder",
    showCreateButton: Boolean = false,
    onCreateFolder: (suspend (FolderNode) -> Unit)? = null,
) {
    // Turning off the platform default width lets the window span the whole screen, and the
    // Surface below then fills it.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier.fillMaxSize() // fill the dialog window
        ) {
            FolderPickerContent(
                viewModel = viewModel,
                onPick = onPick,
                onDismiss = onDismiss,
                title = title,
                showCreateButton = showCreateButton,
                onCreateFolder = onCreateFolder
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FolderPickerContent(
    viewModel: FolderNavigatorViewModel,
    onPick: (FolderNode) -> Unit,
    onDismiss: () -> Unit,
    title: String,
    showCreateButton: Boolean,
    onCreateFolder: (suspend (FolderNode) -> Unit)?
) {
    // Create jobs run in this scope and are cancelled when the content leaves composition, for
    // example when the dialog is dismissed mid-create.
    val scope = rememberCoroutineScope()
    val current by viewModel.currentFolder.collectAsState()
    val previousChild by viewModel.previousChild.collectAsState()
    val children by viewModel.children.collectAsState()
    // The initial value false keeps the Up button disabled until the flow first emits.
    val canGoUp by viewModel.canGoUp.collectAsState(false)

    // Auto-scroll to previous child
    val listState = rememberLazyListState()
    // Reruns whenever the children list or previousChild changes. It matches by absolutePath
    // rather than by object identity, so after going up the folder just left is scrolled into
    // view. If it sits at index 5, scrollToItem(5) runs. If it is absent (index -1) or
    // previousChild is null, the list stays where it is.
    LaunchedEffect(children, previousChild) {
        val prev = previousChild ?: return@LaunchedEffect
        val index = children.indexOfFirst { it.absolutePath == prev.absolutePath }
        if (index >= 0) listState.scrollToItem(index)
    }
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Top app bar
        TopAppBar(
            title = {
                Text(
                    text = current?.name ?: title, // show current folder name
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            },
            navigationIcon = {
                IconButton(
                    onClick = { viewModel.goToParent() },
                    enabled = canGoUp
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Up"
                    )
                }
            },
            actions = {
                // Show "Create" button if enabled
                if (showCreateButton && onCreateFolder != null && current != null) {
                    TextButton(
                        onClick = {
                            current?.let { parent ->
                                scope.launch { onCreateFolder(parent) }
                            }
                        }
                    ) {
                        Text("Create")
                    }
                }
            }
        )

        HorizontalDivider()

        // Content: list of child entries
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentPadding = PaddingValues(vertical = 4.dp),
            state = listState
        ) {
            // Keys must be unique. Two children with the same absolutePath would make LazyColumn
            // throw. Stable keys also keep rows in place across recomposition.
            items(children.size, key = { children[it].absolutePath }) { idx ->
                FileRow(
                    node = children[idx],
                    onClick = {
                        if (children[idx].isDirectory) viewModel.goToDirectory(children[idx])
                    },
                    enabled = children[idx].isDirectory
                )
            }
        }

        HorizontalDivider()

        // Bottom actions: Cancel / Choose current
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            Button(onClick = onDismiss) { Text("Cancel") }
            Spacer(Modifier.width(8.dp))
            // Picks the folder that is currently open, not a child in the list. It stays disabled
            // until a folder is loaded.
            Button(onClick = { current?.let(onPick) }, enabled = current != null) { Text("Choose") }
        }
    }
}

@Composable
private fun FileRow(node: FolderNode, onClick: () -> Unit, enabled: Boolean = true) {
    val icon = if (node.isDirectory)
        painterResource(id = R.drawable.baseline_folder_24)
    else
        painterResource(id = R.drawable.baseline_insert_drive_file_24)

    // Disabled rows are dimmed twice: the row alpha 0.7 times the 0.38 content alpha gives about
    // 0.27 effective opacity for icon and text.
    val rowAlpha = if (enabled) 1f else 0.7f
    val contentColor = if (enabled)
        MaterialTheme.colorScheme.onSurface
    else
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier)
            .alpha(rowAlpha)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = icon,
            contentDescription = if (node.isDirectory) "Folder" else "File",
            modifier = Modifier.size(24.dp),
            tint = contentColor
        )
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = node.name,
                style = MaterialTheme.typography.bodyLarge,
                color = contentColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
