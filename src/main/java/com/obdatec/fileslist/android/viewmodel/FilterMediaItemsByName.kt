/*
 * Starts name-filtered providing on the view model's listManagerAdapter, which keeps going only
 * while shouldContinueSearching(scope) returns true.
 */
package com.obdatec.fileslist.android.viewmodel

import kotlinx.coroutines.CoroutineScope

internal suspend inline fun MediaListViewModel.filterMediaItemsByName(
    scope: CoroutineScope,
    nameSubString: String,
) {
    listManagerAdapter.startProvidingByNameFilteredMediaItems(nameSubString) {
        shouldContinueSearching(scope)
    }
}
