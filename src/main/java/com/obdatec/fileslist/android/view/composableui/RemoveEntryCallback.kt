/*
 * Wraps removeEntry in a callback that takes only an entry id, with the view model bound in.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.fileslist.android.viewmodel.MediaListScreenViewModel

internal fun removeEntryCallback(
    viewModel: MediaListScreenViewModel
): (String) -> Unit = { entryId ->
    removeEntry(viewModel, entryId)
}
