/*
 * Starts the adapter providing media items without a name filter, asking the model whether to keep
 * searching.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.fileslist.android.adapter.WithCoroutineListManagerAdapter
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.provideMediaItemsWithOverlay(
    adapter: WithCoroutineListManagerAdapter,
    model: MediaListViewModel
) {
    adapter.startProvidingMediaItems { model.shouldContinueSearching(this) }
}
