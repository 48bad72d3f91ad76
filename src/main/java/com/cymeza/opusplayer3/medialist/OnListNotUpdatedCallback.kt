/*
 * Wraps activity.onListNotUpdated as a no-argument function wherever a () -> Unit callback is
 * expected.
 */
package com.cymeza.opusplayer3.medialist

class OnListNotUpdatedCallback(activity: MediaListScreenActivity) : Function0<Unit> {
    private val activity: MediaListScreenActivity = activity

    override fun invoke() {
        activity.onListNotUpdated()
    }
}
