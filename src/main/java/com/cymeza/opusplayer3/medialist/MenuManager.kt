/*
 * Carries out the main menu's actions for an Activity. Settings and upgrade are handed back to
 * callbacks supplied by the caller. The other actions launch outside intents for store pages,
 * sharing, subscriptions or the ads consent flow. Every intent starts from the Activity passed in.
 * Store URLs are built from string resources that hold the publisher name and the store id.
 */
package com.cymeza.opusplayer3.medialist

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import com.google.android.ump.FormError
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.consent.GoogleMobileAdsConsentManager
import com.cymeza.opusplayer3.consent.OnGoogleGDPRPremiumShowAdsListener

/**
 * onShowUpgradeToPremium defaults to a no-op, so upgradeToPremium does nothing unless the caller
 * passes a callback.
 */
class MenuManager(private val mActivity: Activity,
                  private val onGoogleGDPRPremiumShowAdsListener: OnGoogleGDPRPremiumShowAdsListener,
                  private val onShowSettings: () -> Unit,
                  private val onShowUpgradeToPremium: () -> Unit = {}) {

    fun showSettings() {
        onShowSettings()
    }

    fun showPrivacyDialog() {
        GoogleMobileAdsConsentManager.getInstance(mActivity).gatherConsent(mActivity,
            object : GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener {
                // The form error is ignored: whether or not gathering failed, the listener is
                // asked to request consent.
                override fun consentGatheringComplete(error: FormError?) {
                    onGoogleGDPRPremiumShowAdsListener.requestConsent()
                }
            })
    }

    fun downloadMoreApps() {
        try {
            // The publisher name is quoted so the market search matches it as one phrase. If no
            // app handles market URIs, the catch opens the web developer page instead.
            val uri: Uri = "market://search?q=pub:\"${mActivity.resources.getString(R.string.app_publisher_name)}\"".toUri()
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // These flags keep the store screen out of this app's history and open it as its own
            // task or document.
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            mActivity.startActivity(goToMarket)
        } catch (_: ActivityNotFoundException) {
            mActivity.startActivity(
                Intent(Intent.ACTION_VIEW,
                    (("https://play.google.com/store/apps/developer?id=" +
                            mActivity.resources.getString(R.string.app_publisher_name)).toUri()))
            )
        }
    }

    fun rateThisApp() {
        // The resulting URI is this details URL followed by ?id= and the store id from resources,
        // with the same flags as the market search.
        mActivity.startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
    }

    fun shareThisApp() {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, mActivity.resources.getString(R.string.share_message) +
                    ": " + mActivity.resources.getString(R.string.play_store_page_link))
            type = "text/plain"
        }
        mActivity.startActivity(sendIntent)
    }

    fun upgradeToPremium() {
        onShowUpgradeToPremium()
    }

    fun showSubscriptionPage() {
        val intent = Intent(
            Intent.ACTION_VIEW, "https://play.google.com/store/account/subscriptions".toUri()
        )
        mActivity.startActivity(intent)
    }

    private fun rateIntentForUrl(url: String): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            ("$url?id=" + mActivity.resources.getString(R.string.app_play_store_id)).toUri()
        ).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        }
    }
}
