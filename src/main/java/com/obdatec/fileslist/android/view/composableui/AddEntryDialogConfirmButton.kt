/*
 * Renders the OK button of an add-entry dialog as a callable object. On click it reads the icon
 * choice shared through chosenIconDelegate and trims the typed name. It then calls onConfirmUri
 * when a Uri is pending, onConfirmFilePath otherwise (passing pendingAddFilePath even if it is
 * null), or onDismiss when no icon has been chosen.
 */
package com.obdatec.fileslist.android.view.composableui

import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import kotlin.Pair

internal class AddEntryDialogConfirmButton(
    private val pendingAddUri: Uri?,
    private val onConfirmUri: (Uri, String, Int, Boolean) -> Unit,
    private val addNameText: String,
    private val onConfirmFilePath: (String?, String, Int, Boolean) -> Unit,
    private val pendingAddFilePath: String?,
    private val onDismiss: () -> Unit,
    private val chosenIconDelegate: MutableState<Pair<Int, Boolean>?>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                val iconResId = chosenIconDelegate.value?.first
                // Without a chosen icon the entry is treated as tinted.
                val isIconTinted = chosenIconDelegate.value?.second ?: true
                if (iconResId != null) {
                    // A picked Uri takes precedence over a plain file path.
                    if (pendingAddUri != null) {
                        // Both confirm paths receive the trimmed name, so a name of only spaces is
                        // passed on empty rather than rejected here.
                        onConfirmUri(pendingAddUri, addNameText.trim(), iconResId, isIconTinted)
                    } else {
                        onConfirmFilePath(pendingAddFilePath, addNameText.trim(), iconResId, isIconTinted)
                    }
                } else {
                    // When no icon is chosen, neither confirm callback runs, so the click only
                    // dismisses and the name and targets are ignored.
                    onDismiss()
                }
            },
            content = { Text(stringResource(android.R.string.ok)) }
        )
    }
}
