package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.utility.file.FileUtility
import com.obdatec.utility.R

// Asks for confirmation before deleting the given items; the title names the single item
// or shows how many files will be deleted.
@Composable
fun DeleteMediaItemConfirmationAlertDialog(
    mediaItems: List<MediaItem>,
    delete: (List<MediaItem>) -> Unit,
    dismissDialog: () -> Unit
) {
    // Confirming closes the dialog first, then hands the whole list to delete in one call.
    AlertDialog(
        onDismissRequest = { dismissDialog() },
        confirmButton = {
            Button(
                onClick = {
                    dismissDialog()
                    delete.invoke(mediaItems)
                }
            ) {
                Text(text = stringResource(id = R.string.delete))
            }
        },
        dismissButton = {
            Button(onClick = { dismissDialog() }) {
                Text(text = stringResource(id = android.R.string.cancel))
            }
        },
        icon = {
            Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
        },
        title = {
            if (mediaItems.size == 1) {
                // Display names can be long, so the title is kept to one ellipsized line.
                Text(
                    text = stringResource(id = R.string.delete)
                            + " "
                            + mediaItems.first().data.displayName,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            } else {
                Text(
                    text = "${mediaItems.size} ${
                        stringResource(id = R.string.files_to_be_deleted)
                    }"
                )
            }
        },
        text = {
            Text(text = stringResource(id = R.string.delete_confirmation))
        }
    )
}

// Lets the user edit the item's name (without extension) and confirms the rename.
@Composable
fun RenameMediaItemConfirmationAlertDialog(
    mediaItem: MediaItem,
    message: String? = null,
    rename: (MediaItem, String) -> Unit,
    dismissDialog: () -> Unit
) {
    // rememberSaveable without keys computes this only once, so the typed text survives
    // recomposition and activity recreation but is not reset if a different mediaItem is passed
    // while the dialog stays open.
    val newName = rememberSaveable {
        mutableStateOf(FileUtility.getFileNameWithoutExtension(mediaItem.data.displayName))
    }
    // Confirming closes the dialog first, then passes the field text unchanged, so rename may
    // receive an empty or arbitrary string.
    AlertDialog(
        onDismissRequest = { dismissDialog() },
        confirmButton = {
            Button(
                onClick = {
                    dismissDialog()
                    rename.invoke(mediaItem, newName.value)
                }
            ) {
                Text(text = stringResource(id = R.string.rename))
            }
        },
        dismissButton = {
            Button(onClick = { dismissDialog() }) {
                Text(text = stringResource(id = android.R.string.cancel))
            }
        },
        icon = {
            Icon(imageVector = Icons.Filled.Edit, contentDescription = null)
        },
        title = {
            Text(
                text = stringResource(id = R.string.rename) + " " + mediaItem.data.displayName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The optional message appears above the field only when it is non-null.
                message?.let {
                    Text(
                        text = it,
                        fontSize = MaterialTheme.typography.bodyLarge.fontSize
                    )
                }
                // No keyboardActions are set, so the Done key does not confirm; only the button
                // calls rename.
                TextField(
                    value = newName.value,
                    onValueChange = { newName.value = it },
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = KeyboardType.Uri,
                        imeAction = ImeAction.Done
                    ),
                    textStyle = MaterialTheme.typography.bodyLarge
                )
            }
        }
    )
}
