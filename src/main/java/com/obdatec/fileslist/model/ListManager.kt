/*
 * Implements ListController by forwarding most calls to the matching part of
 * ListManagerComponents. Loading and filtering both ask the same provider for items, using the
 * stream type, a CONTAINS display-name filter and the per-callback batch limit. Both pass on the
 * listener held at call time. Delete, share and rename go straight to their handlers and return
 * the handlers' results.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.FilterType
import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.database.MediaItem

class ListManager(private val listManagerComponents: ListManagerComponents): ListController {

    /**
     * Results from any load started before a real listener is assigned go to this default, which
     * ignores them. Set the listener before calling getAllMediaItems or filterByName.
     */
    override var onMediaItemsAvailableListener: OnMediaItemsAvailableListener = DummyOnMediaItemsAvailableListener()
    override fun getAllMediaItems(shouldContinueProvidingItemsCondition: () -> Boolean) {
        with(listManagerComponents) {
            // Builds the filter with an empty substring and CONTAINS, the same filter filterByName
            // builds when it falls back to manual filtering.
            mediaItemsProvider.getMediaItems(
                streamType = streamType,
                mediaFilter = mediaFilterProvider.getFilterByDisplayedName(streamType, "", FilterType.CONTAINS),
                maxNumberOfItemPerCallback = maxNumberOfMediaItemListenerCallback,
                onMediaItemsAvailableListener = onMediaItemsAvailableListener,
                shouldContinueProviding = shouldContinueProvidingItemsCondition
            )
        }
    }

    override fun addMediaItem(mediaItem: MediaItem) {
        // Currently a no op in this implementation.
    }

    override fun filterByName(nameSubString: String, shouldContinueProvidingItemsCondition: () -> Boolean) {
        with(listManagerComponents) {
            // The name goes into the query filter only when the provider supports filtering or
            // cannot filter manually. Example: for "cat", a provider that supports filtering gets
            // a CONTAINS "cat" filter. A provider with only manual support instead gets
            // setManualContainFilter("cat", null, null) and a CONTAINS "" filter. If neither kind
            // is supported, "cat" still goes into the query filter unchanged.
            var exactNameSubstring = nameSubString
            if(!mediaItemsProvider.isFilterSupported() && mediaItemsProvider.isManualFilterSupported()) {
                mediaItemsProvider.setManualContainFilter(nameSubString, null, null)
                exactNameSubstring = ""
            }
            mediaItemsProvider.getMediaItems(
                streamType = streamType,
                mediaFilter = mediaFilterProvider.getFilterByDisplayedName(streamType, exactNameSubstring, FilterType.CONTAINS),
                maxNumberOfItemPerCallback = maxNumberOfMediaItemListenerCallback,
                onMediaItemsAvailableListener = onMediaItemsAvailableListener,
                shouldContinueProviding = shouldContinueProvidingItemsCondition
            )
        }
    }

    override fun deleteMediaItem(mediaItem: MediaItem): Boolean {
        return listManagerComponents.mediaItemDeleter.deleteMediaItem(mediaItem)
    }

    override fun shareMediaItem(mediaItem: MediaItem, activityClass: Class<*>?) {
        listManagerComponents.mediaItemSharer.shareMediaItem(mediaItem, activityClass)
    }

    override fun deleteMediaItems(mediaItems: List<MediaItem>, onDeleteCompleted: (
        List<MediaItem>,
        List<MediaItem>
    ) -> Unit): Boolean {
        // The callback passes through unchanged, so when and with what lists it runs depends on
        // the deleter.
        return listManagerComponents.mediaItemDeleter.deleteMediaItems(mediaItems, onDeleteCompleted)
    }

    override fun shareMediaItems(mediaItems: List<MediaItem>, activityClass: Class<*>?) {
        listManagerComponents.mediaItemSharer.shareMediaItems(mediaItems, activityClass)
    }

    override fun renameMediaItem(mediaItem: MediaItem, newName: String): Boolean {
        return listManagerComponents.mediaItemRenamer.renameMediaItem(mediaItem, newName)
    }
}
