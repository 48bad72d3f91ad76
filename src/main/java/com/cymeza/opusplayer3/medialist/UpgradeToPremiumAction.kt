/*
 * Exposes MenuManager.upgradeToPremium as a plain no-argument function value.
 */
package com.cymeza.opusplayer3.medialist

class UpgradeToPremiumAction(private val menuManager: MenuManager)
    : () -> Unit {
    override fun invoke() {
        menuManager.upgradeToPremium()
    }
}
