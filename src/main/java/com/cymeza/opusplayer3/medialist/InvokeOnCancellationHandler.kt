/*
 * Cancellation callback that accepts an optional cause, including null, and ignores it.
 */
package com.cymeza.opusplayer3.medialist

internal object InvokeOnCancellationHandler : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {}
}
