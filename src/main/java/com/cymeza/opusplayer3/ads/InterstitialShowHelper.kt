package com.cymeza.opusplayer3.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.cymeza.opusplayer3.OpusPlayerApp

/**
 * Shows an interstitial before a screen's content, or goes on without one.
 */
class InterstitialShowHelper {

    /**
     * Premium users, and callers without a wrapper, continue at once. Otherwise the interstitial
     * is loaded if it is not, and awaited up to timeOutMS; a loaded one is shown no sooner than
     * minDelayMS after this call. onContinue runs once, on the main thread: when the ad is
     * dismissed or fails to show, when loading fails, or at the time-out.
     */
    fun showInterstitialOrContinue(
        interstitialAdWrapper: InterstitialAdWrapper?,
        premiumVersionStatusHolder: OpusPlayerApp,
        activity: Activity,
        timeOutMS: Long,
        minDelayMS: Long,
        onContinue: () -> Unit
    ) {
        val isPremium = {
            premiumVersionStatusHolder.premiumVersionStatus == OpusPlayerApp.PremiumVersionStatus.PREMIUM ||
                premiumVersionStatusHolder.premiumVersionInAppBilling.isPremium
        }
        if (interstitialAdWrapper == null || isPremium()) {
            onContinue()
            return
        }
        val handler = Handler(Looper.getMainLooper())
        val startTime = SystemClock.elapsedRealtime()
        var continued = false
        val continueOnce = {
            if (!continued) {
                continued = true
                handler.removeCallbacksAndMessages(null)
                interstitialAdWrapper.clearOnAdLoadedListener()
                onContinue()
            }
        }
        handler.postDelayed({ continueOnce() }, timeOutMS)
        interstitialAdWrapper.setOnAdLoadedListener(object : InterstitialAdWrapper.OnAdLoadedListener {
            override fun onAdLoaded() {
                if (continued) return
                // From here only the ad's own end lets the screen go on.
                handler.removeCallbacksAndMessages(null)
                interstitialAdWrapper.clearOnAdLoadedListener()
                interstitialAdWrapper.setAdListener(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // An interstitial shows once; the next call loads a new one.
                        interstitialAdWrapper.cancelAd()
                        continueOnce()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        interstitialAdWrapper.cancelAd()
                        continueOnce()
                    }
                })
                val wait = minDelayMS - (SystemClock.elapsedRealtime() - startTime)
                handler.postDelayed({
                    if (isPremium()) {
                        continueOnce()
                    } else {
                        interstitialAdWrapper.show(activity, premiumVersionStatusHolder.premiumVersionInAppBilling)
                    }
                }, wait.coerceAtLeast(0))
            }

            override fun onAdFailed() {
                continueOnce()
            }
        })
        if (!interstitialAdWrapper.isLoaded) {
            interstitialAdWrapper.loadInterstitial(activity)
        }
    }
}
