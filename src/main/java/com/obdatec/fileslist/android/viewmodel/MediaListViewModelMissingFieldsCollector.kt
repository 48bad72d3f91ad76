package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaDataPatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Resolves, for each emitted media item, its missing fields using the
 * [missingFieldsResolver][MediaListViewModel.missingFieldsResolver] of the viewmodel, and stores the resulting patch
 * in [_patches][MediaListViewModel._patches] under the item address, merging it with any patch already stored there.
 * Items whose resolution fails are skipped.
 */
internal class MediaListViewModelMissingFieldsCollector(
    private val scope: CoroutineScope,
    private val viewModel: MediaListViewModel
) : FlowCollector<MediaItem> {

    override suspend fun emit(value: MediaItem) {
        // The item is the receiver here, so `address` below is this item's address.
        value.apply {
            // Detect missing fields for the current item and store a minimal patch for enrichment
            val newPatch: MediaDataPatch? =
                runCatching { viewModel.missingFieldsResolver?.resolve(this@apply) }.getOrNull()
            // A null patch, from a failed or empty resolution, leaves the map unchanged. `update`
            // can rerun this lambda under contention, so it must stay side-effect free. The stored
            // patch is merged first and the new one second.
            if (newPatch != null) viewModel._patches.update { current ->
                current + (address to (current[address]?.run { with(viewModel) { merge(newPatch) } } ?: newPatch))
            }
        }
    }

}
