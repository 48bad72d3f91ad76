/*
 * Decorates a listener so that each batch from an asynchronous search is filtered before being
 * forwarded. It uses the contain conditions and predicates captured at construction, and passes
 * the end-of-results signal through unchanged.
 */
package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.MediaItemListFilter

class WithFilterOnMediaItemsAvailableListener(
    val onMediaItemsAvailableListener: OnMediaItemsAvailableListener,

    val displayName: String?,
    val mimeTypeKeywordList: List<String>?,
    val relativePath: String?,

    private val excludeNamePredicate: ((String) -> Boolean)? = null,
    private val includeAddressPredicate: ((String) -> Boolean)? = null
) : OnMediaItemsAvailableListener {

    override fun onMediaItemsAvailable(mediaItems: List<MediaItem>) {
        val result = if (isThereAnyFilter()) {
            MediaItemListFilter.andFilter(
                mediaItems,
                MediaItemListFilter.getConditionList(displayName, mimeTypeKeywordList, relativePath)
            )
        }
        else {
            mediaItems
        }.applyPostFilters()

        // A null filter result is forwarded as an empty list, so the wrapped listener still gets
        // one callback per batch.
        onMediaItemsAvailableListener.onMediaItemsAvailable(result ?: emptyList())
    }

    override fun onNoMoreMediaItemsAvailable() {
        onMediaItemsAvailableListener.onNoMoreMediaItemsAvailable()
    }

    private fun isThereAnyFilter(): Boolean {
        return displayName != null
                || mimeTypeKeywordList != null
                || relativePath != null
    }

    /**
     * A null receiver skips both predicates and stays null. The include-by-address check runs
     * before the exclude-by-name check.
     */
    private fun List<MediaItem>?.applyPostFilters(): List<MediaItem>? {
        var result = this
        includeAddressPredicate?.let { includePredicate ->
            result = result?.filter { includePredicate(it.address) }
        }
        excludeNamePredicate?.let { excludePredicate ->
            result = result?.filter { !excludePredicate(it.data.displayName) }
        }
        return result
    }
}
