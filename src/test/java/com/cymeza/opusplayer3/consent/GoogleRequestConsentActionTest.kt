/*
 * Runs the consent check of GoogleRequestConsentAction in a Robolectric activity and follows what
 * it reports. An anonymous subclass stores the status in the preferences file and key the main
 * screen uses. It also records the status the dialog closed with and whether ads may be requested.
 * The test waits for the closing callback, then expects a personalized status both from that
 * callback and when read back from preferences.
 */
package com.cymeza.opusplayer3.consent

import android.content.Context
import androidx.activity.ComponentActivity
import com.cymeza.opusplayer3.billingv7.OnPurchasePremiumVersion
import com.obdatec.mediacodec.MediaDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoogleRequestConsentActionTest {

    @Test
    fun consentIsGatheredStoredAndAdsMayBeRequested() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Stored as the main screen stores it.
        val prefs = activity.getSharedPreferences("no_backup_sp", Context.MODE_PRIVATE)
        val key = "com.obdatec.voicerecorder.Consent.Status"
        // closedWith stays null until onConsentDialogClosed runs, so the wait below ends only when
        // the whole check has finished.
        var closedWith: ConsentStatus? = null
        var canRequestAds = false
        val action = object : GoogleRequestConsentAction(activity, null, activity) {
            override fun buyPremiumVersion(onPremiumVersionListener: OnPurchasePremiumVersion?) {}
            override fun onConsentDialogClosed(consentStatus: ConsentStatus, isEuropean: Boolean) { closedWith = consentStatus }
            override fun setConsentStatus(consentStatus: ConsentStatus) = saveCurrentStatusInSharedPref(prefs, consentStatus, key)
            override fun onCanRequestAds(manager: GoogleMobileAdsConsentManager) { canRequestAds = true }
            override fun getConsentStatus(): ConsentStatus? = loadCurrentStatusInSharedPref(prefs, key)
        }

        action.checkConsentStatus()
        MediaDevice.waitUntil { closedWith != null }

        assertTrue(canRequestAds)
        assertEquals(ConsentStatus.PERSONALIZED, closedWith)
        // Reading through the static loader shows that the status actually reached the preferences
        // file, not just the callback.
        assertEquals(ConsentStatus.PERSONALIZED, GoogleRequestConsentAction.loadCurrentStatusInSharedPref(prefs, key))
    }
}
