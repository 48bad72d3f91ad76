/*
 * Builds a setter that replaces the stored rename text with each string it is given.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.MutableState

internal fun renameTextUpdater(
    renameText: MutableState<String>
): (String) -> Unit = { text ->
    renameText.value = text
}
