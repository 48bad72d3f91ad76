/*
 * Turns a from/to category index pair into a call to move, with the view model and the entries
 * State bound in. Because the State itself is passed, move can read the list as it is when the
 * callback runs.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.State
import com.obdatec.fileslist.android.viewmodel.MediaListScreenViewModel
import com.obdatec.fileslist.android.viewmodel.NavigationEntry

internal fun moveEntryCallback(
    viewModel: MediaListScreenViewModel,
    entries: State<List<NavigationEntry>>
): (Int, Int) -> Unit = { fromCategoryIndex, toCategoryIndex ->
    move(viewModel, entries, fromCategoryIndex, toCategoryIndex)
}
