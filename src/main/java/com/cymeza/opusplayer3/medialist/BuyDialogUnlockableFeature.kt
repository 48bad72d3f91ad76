/*
 * Premium feature subclass that hands its billing object straight to the base class and overrides
 * only showBuyDialog, so all other behaviour comes from UnlockablePremiumVersionFeature.
 */
package com.cymeza.opusplayer3.medialist

import com.cymeza.opusplayer3.billingv7.PremiumVersionInAppBilling
import com.cymeza.opusplayer3.billingv7.UnlockablePremiumVersionFeature

/**
 * [UnlockablePremiumVersionFeature] whose buy dialog only logs the call.
 */
class BuyDialogUnlockableFeature(billing: PremiumVersionInAppBilling) : UnlockablePremiumVersionFeature(billing) {
    override fun showBuyDialog() {
        println("DMESSAGE: showBuyDialog")
    }
}
