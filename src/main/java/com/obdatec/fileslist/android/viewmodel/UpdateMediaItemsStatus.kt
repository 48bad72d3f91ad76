/*
 * Persists status-updated items, enriching them when an enricher is set, and queues background
 * resolves for items with missing fields. With an overlay controller, only items whose address add
 * accepts are persisted and checked, and every incoming address is recorded.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem

internal suspend inline fun MediaListViewModel.updateMediaItemsStatus(
    mediaItems: List<MediaItem>,
) {
    val mediaItemsToUpdateStatus: List<MediaItem> =
        if (fsOverlayController == null) {
            mediaItems
        } else {
            mediaItems.filter { onScreenAddresses.add(it.address) }
        }

    if (mediaItemsToUpdateStatus.isNotEmpty()) {
        val mediaItemsToPersist: List<MediaItem> =
            if (mediaItemEnricher == null) {
                mediaItemsToUpdateStatus
            } else {
                mediaItemEnricher.enrichOnAppear(mediaItemsToUpdateStatus)
                    ?: mediaItemsToUpdateStatus
            }
        flowRepository.addElements(mediaItemsToPersist)
    }

    if (fsOverlayController != null) {
        // Runs after persisting and covers every incoming item, including those the filter above
        // dropped.
        mediaItems.forEach { onScreenAddresses.add(it.address) }
    }

    // Queue a background resolve for every item whose size, date or duration is missing or zero.
    if (missingFieldsResolver != null) {
        // Only the filtered items are checked, so for example an item with size 0 but a valid date
        // is still queued.
        mediaItemsToUpdateStatus.asSequence()
            .filter {
                it.data.size == null || it.data.size == 0 ||
                    it.data.date == null || it.data.date == 0L ||
                    it.data.durationInMilliseconds == null || it.data.durationInMilliseconds == 0
            }
            .forEach {
                enqueueResolve(it)
            }
    }
}
