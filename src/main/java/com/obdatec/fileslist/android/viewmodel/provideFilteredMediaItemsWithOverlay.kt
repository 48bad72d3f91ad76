/*
 * Starts the adapter providing media items filtered by a snapshot of the model's current keyword,
 * asking the model whether to keep searching.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.fileslist.android.adapter.WithCoroutineListManagerAdapter
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.provideFilteredMediaItemsWithOverlay(
    adapter: WithCoroutineListManagerAdapter,
    model: MediaListViewModel
) {
    val filter = model._currentFilterKeyword.value

    adapter.startProvidingByNameFilteredMediaItems(filter) {
        model.shouldContinueSearching(this)
    }
}
