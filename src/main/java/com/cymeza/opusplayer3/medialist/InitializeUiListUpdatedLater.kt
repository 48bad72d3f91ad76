/*
 * Exposes the activity's onListUpdated callback as a plain no-argument function.
 */
package com.cymeza.opusplayer3.medialist

class InitializeUiListUpdatedLater(private val activity: MediaListScreenActivity)
    : () -> Unit {
    override fun invoke() {
        activity.onListUpdated()
    }
}
