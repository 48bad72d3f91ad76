/*
 * Runs the same name-filtered search as filterMediaItemsByName, but on a caller-supplied overlay
 * adapter instead of listManagerAdapter, and stops once shouldContinueSearching(scope) returns
 * false.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.fileslist.android.adapter.WithCoroutineListManagerAdapter
import kotlinx.coroutines.CoroutineScope

internal suspend inline fun MediaListViewModel.filterMediaItemsByNameWithOverlay(
    scope: CoroutineScope,
    overlayAdapter: WithCoroutineListManagerAdapter,
    nameSubString: String,
) {
    overlayAdapter.startProvidingByNameFilteredMediaItems(nameSubString) {
        shouldContinueSearching(scope)
    }
}
