/*
 * Exposes MenuManager.showSubscriptionPage as a plain no-argument function value.
 */
package com.cymeza.opusplayer3.medialist

class ManageSubscriptionAction(private val menuManager: MenuManager)
    : () -> Unit {
    override fun invoke() {
        menuManager.showSubscriptionPage()
    }
}
