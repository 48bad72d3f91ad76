/*
 * Exposes MenuManager.showSettings as a plain no-argument function value.
 */
package com.cymeza.opusplayer3.medialist

class SettingsAction(private val menuManager: MenuManager)
    : () -> Unit {
    override fun invoke() {
        menuManager.showSettings()
    }
}
