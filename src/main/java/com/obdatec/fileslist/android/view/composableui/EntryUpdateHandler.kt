/*
 * Adapts a row's update callback: each new entry is handed to updateEntry together with the view
 * model and the id of the entry this handler was built for.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.fileslist.android.viewmodel.MediaListScreenViewModel
import com.obdatec.fileslist.android.viewmodel.NavigationEntry

internal class EntryUpdateHandler(
    private val entry: NavigationEntry,
    private val viewModel: MediaListScreenViewModel
) : (NavigationEntry) -> Unit {
    override fun invoke(newEntry: NavigationEntry) {
        updateEntry(viewModel, entry.navData.id, newEntry)
    }
}
