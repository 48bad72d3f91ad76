/*
 * Exposes MenuManager.downloadMoreApps as a plain no-argument function value.
 */
package com.cymeza.opusplayer3.medialist

class MoreAppsAction(private val menuManager: MenuManager)
    : () -> Unit {
    override fun invoke() {
        menuManager.downloadMoreApps()
    }
}
