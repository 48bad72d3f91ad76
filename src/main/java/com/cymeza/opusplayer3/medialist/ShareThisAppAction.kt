/*
 * Exposes MenuManager.shareThisApp as a plain no-argument function value.
 */
package com.cymeza.opusplayer3.medialist

class ShareThisAppAction(private val menuManager: MenuManager)
    : () -> Unit {
    override fun invoke() {
        menuManager.shareThisApp()
    }
}
