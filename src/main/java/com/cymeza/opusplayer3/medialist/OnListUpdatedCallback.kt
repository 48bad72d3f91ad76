/*
 * Wraps activity.onListUpdated as a no-argument function wherever a () -> Unit callback is
 * expected.
 */
package com.cymeza.opusplayer3.medialist

class OnListUpdatedCallback(activity: MediaListScreenActivity) : Function0<Unit> {
    private val activity: MediaListScreenActivity = activity

    override fun invoke() {
        activity.onListUpdated()
    }
}
