/*
 * Exposes whether a media-item continuation is still active as a no-argument Boolean function,
 * reading the value again on each call.
 */
package com.cymeza.opusplayer3.medialist

import com.obdatec.dataaccess.model.database.MediaItem

import kotlinx.coroutines.CancellableContinuation

internal class ContinuationIsActive(
    private val cont: CancellableContinuation<List<MediaItem>>
) : () -> Boolean {
    override fun invoke(): Boolean = cont.isActive
}
