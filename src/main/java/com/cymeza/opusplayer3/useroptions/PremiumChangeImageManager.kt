/*
 * Gates image changes behind premium status or a rewarded ad, and connects that gate to the
 * billing and ad layers. The init block builds the premium feature and sends its feature-checked
 * events to a UiUpdater. It also picks the ad unit and attaches error and reward listeners to the
 * rewarded-ad wrapper. A reward, or a check that reports true, runs unlockFeature, while a
 * completed purchase re-checks the feature and hides the dialog. Every UI effect goes through
 * uiUpdater, which does nothing until setUiUpdater is called, so updates fired before that are
 * dropped.
 */
package com.cymeza.opusplayer3.useroptions

import android.app.Activity
import android.widget.Toast
import com.android.billingclient.api.ProductDetails
import com.cymeza.opusplayer3.BuildConfig
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.ads.RewardedAdWrapper
import com.cymeza.opusplayer3.billingv7.OnPurchasePremiumVersion
import com.cymeza.opusplayer3.billingv7.PremiumVersionInAppBilling
import com.obdatec.utility.LockedFeature

 class PremiumChangeImageManager(
     private val activity: Activity,
     private val inAppBilling: PremiumVersionInAppBilling?,
     private val checkFeatureUnlocked: ((Boolean) -> Unit) -> Unit = {},
     private val onUserReward: () -> Unit = {},
     private val onPurchasePremiumVersion: () -> Unit = {}
) {

    // Starts as a no-op implementation so callbacks fired before setUiUpdater always have a
    // target; replacing it affects only later calls.
    private var uiUpdater: UiUpdater = DummyUiUpdater()
    val premiumFeature: WithAdUnlockablePremiumVersionFeature
    val buildType = BuildConfig.BUILD_TYPE
    private val adUnitId: String?
    private val adWrapper: RewardedAdWrapper

    init {
        // When the feature asks to show its buy dialog, the only effect here is making the dialog
        // visible through the current uiUpdater.
        premiumFeature = WithAdUnlockablePremiumVersionFeature(inAppBilling) {
            uiUpdater.setDialogVisible(true)
        }
        premiumFeature.addOnFeatureCheckedListener(
            UpdateStateOnFeatureCheckedListener()
        )
        // Ads are only served in release builds
        adUnitId = if (buildType == "release") {
            activity.resources.getString(R.string.rewarded_ad_unit_id)
        } else {
            null
        }

        // Reuses the application-wide wrapper when one exists; otherwise creates a new one, which
        // gets a null unit id outside release builds.
        adWrapper = OpusPlayerApp.adWrapper ?:
                RewardedAdWrapper(activity, adUnitId)
        with(adWrapper) {
            // Loads only when no ad is ready, so an ad that is already loaded is not requested
            // again.
            if (!isAdAvailable()) {
                loadAd(activity)
            }
            setOnErrorToShowAdListener(
                object : RewardedAdWrapper.OnErrorToShowAdListener {
                    override fun onErrorShowingAd() {
                        Toast.makeText(
                            activity,
                            R.string.video_ad_not_available,
                            Toast.LENGTH_LONG
                        )
                            .show()
                        // After a failed show, the request counter is reset before a new load is
                        // started.
                        resetNumberOfRequests()
                        loadAd(activity)
                    }

                    override fun onAdLoading() {
                        Toast.makeText(
                            activity,
                            R.string.video_ad_not_available,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }
            )

            // On reward, the injected callback runs first (the activity stores the reward
            // timestamp there), then the session flag is set, the feature is unlocked and a toast
            // is shown.
            setUserEarnedRewardListener {
                onUserReward()
                OpusPlayerApp.rewardedAdShownInThisSession = true
                unlockFeature()
                Toast.makeText(
                    activity,
                    R.string.feature_unlocked,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    fun setUiUpdater(uiUpdater: UiUpdater) {
        this.uiUpdater = uiUpdater
    }


    // Unlocks the feature, reports a positive check on it, and then marks the UI as unlocked
    // directly.
    private fun unlockFeature() {
        premiumFeature.unlock()
        premiumFeature.onFeatureChecked(true)
        uiUpdater.setFeatureLocked(false)
    }

    // Runs the injected, possibly asynchronous check; true unlocks the feature, and false leaves
    // the current state unchanged.
    fun checkFeatureUnlocked() {
        checkFeatureUnlocked.invoke {
            if (it) unlockFeature()
        }
    }

    fun startPurchasePremium(productDetails: ProductDetails, offerToken: String) {
        // Does nothing when the manager was built without a billing instance.
        inAppBilling?.purchaseProduct(
            activity,
            AfterPurchaseListener(onPurchasePremiumVersion),
            productDetails,
            offerToken
        )
    }

    // Hides the dialog right after the show request rather than after the reward; the unlock comes
    // later from the reward listener.
    fun showAds() {
        adWrapper.showAd(activity)
        uiUpdater.setDialogVisible(false)
    }

    private inner class UpdateStateOnFeatureCheckedListener :
        LockedFeature.OnFeatureCheckedListener {
        override fun onFeatureChecked(featureUnlocked: Boolean, lockedFeature: LockedFeature?) {
            uiUpdater.setFeatureLocked(!featureUnlocked)
        }
    }

    interface UiUpdater {
        fun setDialogVisible(visible: Boolean)
        fun setFeatureLocked(locked: Boolean)
    }

    private inner class AfterPurchaseListener(
        private val onPremiumVersionPurchasedListener: () -> Unit = {}
    ) : OnPurchasePremiumVersion() {
        // Re-checks the feature, hides the dialog and then runs the caller's callback; both
        // outcomes return true.
        override fun onPremiumVersionPurchased(): Boolean {
            premiumFeature.checkFeatureUnlocked()
            uiUpdater.setDialogVisible(false)
            onPremiumVersionPurchasedListener()
            return true
        }

        override fun onPremiumVersionNotPurchased(): Boolean {
            return true
        }
    }

    private class DummyUiUpdater : UiUpdater {
        override fun setDialogVisible(visible: Boolean) {

        }

        override fun setFeatureLocked(locked: Boolean) {

        }
    }
}
