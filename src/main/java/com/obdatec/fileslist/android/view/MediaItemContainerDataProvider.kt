/*
 * Assembles row data for a media item, reusing one visibility state per address. Repeated calls
 * for the same item therefore share animation state across rebuilds.
 */
package com.obdatec.fileslist.android.view

import androidx.compose.animation.core.MutableTransitionState
import com.obdatec.dataaccess.model.database.MediaItem

class MediaItemContainerDataProvider(
    private val itemImageProvider: ItemImageProvider,
    private val onPlayButtonPressed: (mediaItem: MediaItem) -> Unit
) {

    private val visibilityStateMap = mutableMapOf<String, MutableTransitionState<Boolean>>()

    fun getMediaItemContainerData(mediaItem: MediaItem): MediaItemContainerData {
        // Keyed by address, so a row keeps its visible/hidden state when rebuilt.
        val visibilityState = visibilityStateMap.getOrPut(mediaItem.address) {
            MutableTransitionState(true)
        }

        return MediaItemContainerData(
            id = mediaItem.address,
            mediaItem = mediaItem,
            itemImage = itemImageProvider.getItemImageComposable(mediaItem),
            onPlayButtonClick = if (isImageItem(mediaItem)) {
                null
            } else {
                { onPlayButtonPressed(mediaItem) }
            },
            visible = visibilityState
        )
    }

    private fun isImageItem(mediaItem: MediaItem) : Boolean {
        return mediaItem.data.mimeType.startsWith("image")
    }
}
