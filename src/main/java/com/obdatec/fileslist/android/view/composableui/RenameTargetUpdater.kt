/*
 * Builds a setter that stores the given id, or null, as the rename target.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.MutableState

internal fun renameTargetUpdater(
    renameTargetId: MutableState<String?>
): (String?) -> Unit = {
    renameTargetId.value = it
}
