package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemEnrichment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies each collected enrichment to the media item in [viewModel]'s list that has the same address, and persists the
 * result through the viewmodel [FlowRepository][MediaListViewModel.flowRepository]. Enrichments without a matching
 * item are ignored.
 */
internal class MediaListViewModelEnrichmentCollector(
    private val viewModel: MediaListViewModel,
) : FlowCollector<MediaItemEnrichment> {

    override suspend fun emit(value: MediaItemEnrichment) {
        // Only the first item with the same address is updated. If no item matches, nothing is
        // persisted.
        val currentItem: MediaItem = viewModel.mediaList.value.find { it.address == value.address } ?: return
        val updatedItem = value.apply(currentItem)
        // The item found in the list is passed with its updated copy.
        viewModel.flowRepository.replaceElement(updatedItem, currentItem)
    }

}
