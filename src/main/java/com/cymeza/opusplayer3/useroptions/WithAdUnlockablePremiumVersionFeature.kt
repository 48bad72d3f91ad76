/*
 * Premium feature whose buy-dialog request is handed to a callback supplied by the creator instead
 * of opening a dialog itself.
 */
package com.cymeza.opusplayer3.useroptions

import com.cymeza.opusplayer3.billingv7.PremiumVersionInAppBilling
import com.cymeza.opusplayer3.billingv7.UnlockablePremiumVersionFeature

class WithAdUnlockablePremiumVersionFeature(
    billing: PremiumVersionInAppBilling?,
    val showBuyDialogCallback: () -> Unit
): UnlockablePremiumVersionFeature(billing) {
    override fun showBuyDialog() {
        showBuyDialogCallback()
    }
}
