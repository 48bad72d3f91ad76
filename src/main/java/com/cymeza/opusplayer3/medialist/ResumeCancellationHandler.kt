/*
 * Resume-time cancellation callback that accepts a non-null throwable and discards it.
 */
package com.cymeza.opusplayer3.medialist

internal object ResumeCancellationHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {}
}
