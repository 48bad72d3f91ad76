/*
 * Records the addresses of newly appearing items, optionally enriches those items, then adds them
 * to the flow repository and passes the same list to syncPrimarySource.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem

internal suspend inline fun MediaListViewModel.addNewMediaItemsOnAppear(mediaItems: List<MediaItem>) {
    val newMediaItems: List<MediaItem> =
        mediaItems.filter { onScreenAddresses.add(it.address) }
    if (newMediaItems.isEmpty()) {
        return
    }
    val toAdd: List<MediaItem> =
        if (mediaItemEnricher == null) {
            newMediaItems
        } else {
            // A null enrichment result falls back to the unenriched items.
            mediaItemEnricher.enrichOnAppear(newMediaItems) ?: newMediaItems
        }
    flowRepository.addElements(toAdd)
    // Hand the same persisted items to the primary source, when one is configured.
    syncPrimarySource?.invoke(toAdd)
}
