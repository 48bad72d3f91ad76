/*
 * Serves media items from several MediaStore stream types as one source by running the same query
 * once per type in streamTypeList, in list order. All queries go through a single
 * MediaStoreMediaItemsFinder built from the constructor arguments. The streaming calls give the
 * finder a wrapper listener that forwards each batch but drops the finder's own end signal. The
 * caller therefore sees batches from every type in turn and then one final end signal from this
 * class. The list-returning calls concatenate the per-type results instead.
 */
package com.obdatec.dataaccess.android.model.mediastore

import android.content.Context
import com.obdatec.dataaccess.model.AsyncMediaItemsProvider
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.MediaItemsProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.filter.MediaFilter

/**
 * By default the finder is given a descending sort on each stream type's DATE column, so ordering
 * applies within each type, not across the combined result.
 */
class MultipleMediaTypeMediaStoreItemsProvider(
    context: Context,
    private val streamTypeList: List<StreamType>,
    dateFromStringProvider: DateFromStringProvider? = null,
    nameFromAddressProvider: NameFromAddressProvider? = null,
    getSortOrderKeywordCallback: () -> List<String> = { listOf("DESC") },
    getColumnNameForSortOrderCallback: (StreamType) -> List<String> = { streamType ->
        listOf(
            DATE(
                streamType
            )
        )
    }
) : MediaItemsProvider, AsyncMediaItemsProvider {
    private val mediaItemsFinder = MediaStoreMediaItemsFinder(
        context,
        dateFromStringProvider,
        nameFromAddressProvider,
        getSortOrderKeywordCallback,
        getColumnNameForSortOrderCallback
    )

    private val isFilterSupported = true

    override fun isFilterSupported(): Boolean {
        return isFilterSupported
    }

    private var isManualFilterSupported = false
    override fun isManualFilterSupported(): Boolean {
        return isManualFilterSupported
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        // Types are queried one after another, each reporting its batches through a fresh wrapper.
        // The end signal is sent only after the loop, even if shouldContinueProviding turned false
        // partway.
        streamTypeList.forEach {
            mediaItemsFinder.getMediaItems(
                it,
                mediaData,
                maxNumberOfItemPerCallback,
                WithoutFinalCallbackOnMediaItemsAvailableListener(onMediaItemsAvailableListener),
                shouldContinueProviding
            )
        }
        onMediaItemsAvailableListener.onNoMoreMediaItemsAvailable()
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaFilter: MediaFilter,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        streamTypeList.forEach {
            mediaItemsFinder.getMediaItems(
                it,
                mediaFilter,
                maxNumberOfItemPerCallback,
                WithoutFinalCallbackOnMediaItemsAvailableListener(onMediaItemsAvailableListener),
                shouldContinueProviding
            )
        }
        // Unlike the MediaData variant, a stop request seen after the loop suppresses the final
        // end signal, so the caller gets neither more items nor onNoMoreMediaItemsAvailable.
        if (shouldContinueProviding().not()) return
        onMediaItemsAvailableListener.onNoMoreMediaItemsAvailable()
    }

    override fun getMediaItems(streamType: StreamType, mediaData: MediaData): List<MediaItem> {
        var mediaItems = emptyList<MediaItem>()
        streamTypeList.forEach {
            // A null result from the finder counts as no items, and += builds a new list on each
            // pass. With streamTypeList [IMAGE, VIDEO], the result is all image items followed by
            // all video items.
            mediaItems += (mediaItemsFinder.getMediaItems(it, mediaData) ?: emptyList())
        }
        return mediaItems
    }

    override fun getMediaItems(streamType: StreamType, mediaFilter: MediaFilter): List<MediaItem> {
        var mediaItems = emptyList<MediaItem>()
        streamTypeList.forEach {
            mediaItems += (mediaItemsFinder.getMediaItems(it, mediaFilter) ?: emptyList())
        }
        return mediaItems
    }

    override fun setManualContainFilter(
        displayName: String?, mimeType: String?, relativePath: String?
    ) {

    }

    // Forwards batches unchanged and ignores the per-type end signal, because the enclosing
    // getMediaItems sends that signal once after every type has been queried.
    private class WithoutFinalCallbackOnMediaItemsAvailableListener(val onMediaItemsAvailableListener: OnMediaItemsAvailableListener) :
        OnMediaItemsAvailableListener {
        override fun onMediaItemsAvailable(mediaItems: List<MediaItem>) {
            onMediaItemsAvailableListener.onMediaItemsAvailable(mediaItems)
        }

        override fun onNoMoreMediaItemsAvailable() {

        }

    }
}
