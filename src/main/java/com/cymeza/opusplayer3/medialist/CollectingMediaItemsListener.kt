/*
 * Accumulates media items from repeated batch callbacks into the supplied list, then resumes the
 * waiting coroutine with that same list when the end signal arrives. The resume passes a
 * cancellation handler that ignores its cause.
 */
package com.cymeza.opusplayer3.medialist

import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.database.MediaItem

import kotlinx.coroutines.CancellableContinuation

internal class CollectingMediaItemsListener(
    private val collected: MutableList<MediaItem>,
    private val cont: CancellableContinuation<List<MediaItem>>
) : OnMediaItemsAvailableListener {
    override fun onMediaItemsAvailable(mediaItems: List<MediaItem>) {
        // Batches are appended in arrival order, and an empty batch leaves the list unchanged.
        collected.addAll(mediaItems)
    }

    override fun onNoMoreMediaItemsAvailable() {
        // Resume only while the caller is still waiting.
        if (cont.isActive) cont.resume(collected, ResumeCancellationHandler)
    }
}
