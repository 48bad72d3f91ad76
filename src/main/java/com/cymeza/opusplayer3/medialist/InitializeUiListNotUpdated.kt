/*
 * Exposes the activity's onListNotUpdated callback as a plain no-argument function.
 */
package com.cymeza.opusplayer3.medialist

class InitializeUiListNotUpdated(private val activity: MediaListScreenActivity)
    : () -> Unit {
    override fun invoke() {
        activity.onListNotUpdated()
    }
}
