/*
 * Starts the application under Robolectric and checks that both ad wrappers exist once the ads
 * callback has run, and that no premium state has been set.
 */
package com.cymeza.opusplayer3

import androidx.test.core.app.ApplicationProvider
import com.cymeza.opusplayer3.billingv7.PremiumVersionInAppBilling
import com.obdatec.mediacodec.MediaDevice
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpusPlayerAppTest {

    @Test
    fun startInitialisesAdsAndBillingAndEndsNotPremium() {
        // Robolectric creates the manifest's application and runs its onCreate.
        val app = ApplicationProvider.getApplicationContext<OpusPlayerApp>()
        // The rewarded wrapper is made in MobileAds' completion callback.
        MediaDevice.waitUntil { OpusPlayerApp.adWrapper != null }
        assertNotNull(app.interstitialAdWrapper)
        // The billing object, the stored preference and the app status are each checked, so any
        // one of them turning premium on its own still fails the test.
        assertFalse(app.premiumVersionInAppBilling.isPremium)
        assertFalse(PremiumVersionInAppBilling.getPremiumStatusFromSharedPreference(app))
        // assertNotEquals rather than a fixed expected value, so any status other than premium
        // passes.
        assertNotEquals(OpusPlayerApp.PremiumVersionStatus.PREMIUM, app.premiumVersionStatus)
    }
}
