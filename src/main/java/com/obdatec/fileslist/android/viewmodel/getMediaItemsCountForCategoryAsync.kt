package com.obdatec.fileslist.android.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the count query on the caller's dispatcher; only onResult and onError are switched to the
 * main thread.
 */
internal suspend inline fun getMediaItemsCountForCategoryAsync(
    repository: MediaItemCategoryRepository,
    categoryId: Int,
    crossinline onResult: (Int) -> Unit,
    crossinline onError: (Throwable) -> Unit
) {
    // Failures of the count query are passed to onError on the main thread
    val res = try {
        repository.getMediaItemsCountForCategory(categoryId)
    } catch (t: Throwable) {
        // Returning here means onResult is never called once the query has failed.
        return withContext(Dispatchers.Main) { onError(t) }
    }

    // Failures while delivering the result are passed to onError as well
    try {
        withContext(Dispatchers.Main) { onResult(res) }
    } catch (t: Throwable) {
        withContext(Dispatchers.Main) { onError(t) }
    }
}
