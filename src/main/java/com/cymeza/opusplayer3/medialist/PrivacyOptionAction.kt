/*
 * Exposes MenuManager.showPrivacyDialog as a plain no-argument function value.
 */
package com.cymeza.opusplayer3.medialist

class PrivacyOptionAction(private val menuManager: MenuManager)
    : () -> Unit {
    override fun invoke() {
        menuManager.showPrivacyDialog()
    }
}
