/*
 * Exposes MenuManager.rateThisApp as a plain no-argument function value.
 */
package com.cymeza.opusplayer3.medialist

class RateAction(private val menuManager: MenuManager)
    : () -> Unit {
    override fun invoke() {
        menuManager.rateThisApp()
    }
}
