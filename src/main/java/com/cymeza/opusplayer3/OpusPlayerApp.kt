/*
 * Sets up app-wide ads and premium status when the process starts, and shows an app open ad each
 * time the app returns to the foreground. onCreate builds the two interstitial wrappers, starts
 * Mobile Ads initialization on a worker thread (whose callback loads the rewarded, app open and
 * interstitial ads), registers for activity callbacks, creates the billing helper and observes the
 * process lifecycle. The activity callbacks keep currentActivity pointing at the last started
 * activity that is not an ad, and the process onStart uses it to decide whether to load or show an
 * app open ad. premiumVersionStatus is shared by all of this: PREMIUM suppresses loading and
 * showing ads, while UNKNOWN makes isPremiumVersion start a new billing query.
 */
package com.cymeza.opusplayer3

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.cymeza.opusplayer3.ads.InterstitialAdWrapper
import com.cymeza.opusplayer3.ads.RewardedAdWrapper
import com.cymeza.opusplayer3.billingv7.PremiumVersionInAppBilling
import com.cymeza.opusplayer3.medialist.MediaListScreenActivity
import com.obdatec.feature.useroptions.model.OfferType
import java.util.Date

class OpusPlayerApp :
    Application(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    val buildType = "release"
    /**
     * Starts as UNKNOWN and is written by both billing listeners; AppOpenAdManager reads it
     * through isPremiumVersion before every load and show.
     */
    var premiumVersionStatus = PremiumVersionStatus.UNKNOWN
    var offerType: OfferType? = null

    private var adUnitId: String? = null
    private var appOpenAdManager: AppOpenAdManager? = null
    /**
     * Set only while no app open ad is showing, so it always refers to an app screen and never to
     * the ad's own activity.
     */
    private var currentActivity: Activity? = null

    lateinit var premiumVersionInAppBilling: PremiumVersionInAppBilling
        private set

    var interstitialAdWrapper: InterstitialAdWrapper? = null

    var intentInterstitialAdWrapper: InterstitialAdWrapper? = null

    /**
     * Marked volatile because it is set on the main thread in onCreate and read again from billing
     * listener callbacks.
     */
    @Volatile
    private var mobileAdsInitialized = false
    override fun onCreate() {
        super<Application>.onCreate()
        // The unit ids must be stored before the wrappers are built, because
        // initInterstitialAdWrapper receives them as its only input.
        INTERSTITIAL_AD_UNIT_ID = resources.getString(R.string.interstitial_ad_unit_id)
        INTENT_INTERSTITIAL_AD_UNIT_ID = resources.getString(R.string.interstitial_intent_ad_unit_id)
        interstitialAdWrapper = initInterstitialAdWrapper(INTERSTITIAL_AD_UNIT_ID)
        intentInterstitialAdWrapper = initInterstitialAdWrapper(INTENT_INTERSTITIAL_AD_UNIT_ID)
        // On a fresh process the flag is still false, so this call runs here and sets the flag
        // before the billing listener can check it.
        if (!mobileAdsInitialized) initializeMobileAds()

        this.registerActivityLifecycleCallbacks(this)
        // Assigned after the worker thread has been started; RewardedAdWrapper reads adUnitId only
        // inside the initialization callback.
        adUnitId = if (buildType == "release") {
            resources.getString(R.string.rewarded_ad_unit_id)
        } else {
            null
        }

        // Each extra process needs its own WebView data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName()
            // The main process name equals packageName, so only secondary processes get a suffixed
            // WebView directory.
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }

        // Queries two one-time product ids and one subscription id; the startup listener counts
        // billing results to decide when ads may be initialized.
        premiumVersionInAppBilling = PremiumVersionInAppBilling(
            this,
            listOf(PREMIUM_VERSION_IN_APP_ID, PREMIUM_VERSION_NEW_IN_APP_ID),
            listOf(PREMIUM_VERSION_SUBSCRIPTION_ID),
            OnStartUpdatePremiumStatusOnAfterPremiumVerifiedListener()
        )

        // Observing ProcessLifecycleOwner makes onStart below run when the whole app comes to the
        // foreground, not for every single activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * The flag is set first, so any later call through the billing listener sees true and does not
     * start a second initialization.
     */
    private fun initializeMobileAds() {
        mobileAdsInitialized = true

        // Initialize the Google Mobile Ads SDK.
        val app = this
        // The SDK initialize call runs on a background thread; its completion lambda then creates
        // and loads every ad type using the Application as context.
        Thread {
            MobileAds.initialize(this) {
                adWrapper = RewardedAdWrapper(this@OpusPlayerApp, adUnitId)
                adWrapper!!.loadAd(this@OpusPlayerApp)
                app.appOpenAdManager = AppOpenAdManager()
                // Inside this lambda, this is the Application, so the first app open ad loads with
                // the application context rather than an activity.
                appOpenAdManager!!.loadAd(this)
                interstitialAdWrapper?.loadInterstitial(this)
                intentInterstitialAdWrapper?.loadInterstitial(this)
            }
        }.start()
    }

    /**
     * Uses test ads only when buildType differs from "release"; otherwise the wrapper keeps its
     * default.
     */
    private fun initInterstitialAdWrapper(
        adUnit: String
    ): InterstitialAdWrapper {
        val interstitialAdWrapper = InterstitialAdWrapper(adUnit)
        if (buildType != "release") {
            interstitialAdWrapper.setTestAd(true)
        }
        return interstitialAdWrapper
    }
    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    /**
     * With a non-premium status and a known current activity, an unavailable or expired ad is
     * requested, and an available one is shown only if isActivitySuitableForShowingAd allows it.
     */
    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
        if (premiumVersionStatus != PremiumVersionStatus.PREMIUM) {
            currentActivity?.let {
                appOpenAdManager?.run {
                    if (!isAdAvailable()) {
                        loadAd(it)
                    } else {
                        if (isActivitySuitableForShowingAd(it)) {
                            println("DMESSAGE Showing app open ad")
                            // The media list screen's updateOnResume flag is cleared before the ad
                            // covers that screen.
                            if (it is MediaListScreenActivity) it.updateOnResume = false
                            // Passes the four callbacks held in the companion object, so whatever
                            // code last assigned them receives this ad's events.
                            showAdIfAvailable(
                                it, onShowingAd, onShowAdCompleted,
                                onAdNotAvailable, onAdShowedFullScreenContent
                            )
                        }
                    }
                }
            }
        } else if (premiumVersionStatus == PremiumVersionStatus.UNKNOWN) {
            premiumVersionInAppBilling.queryPurchasedPremium(
                UpdatePremiumStatusOnAfterPremiumVerifiedListener()
            )
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
        premiumVersionInAppBilling.onDestroy()
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    fun showAdIfAvailable(
        activity: Activity,
        onShowingAd: () -> Unit,
        onShowAdCompleteListener: OnShowAdCompleteListener,
        onAdShowedFullScreenContent: () -> Unit
    ) {
        // Does nothing if Mobile Ads initialization has not yet created the manager.
        appOpenAdManager?.showAdIfAvailable(
            activity,
            onShowingAd,
            onShowAdCompleteListener,
            onAdShowedFullScreenContent
        )
    }

    // App open ads are shown only on the media list screen, and not right after a rewarded ad.
    private fun isActivitySuitableForShowingAd(activity: Activity): Boolean {
        // Example: rewardedAdShownInThisSession true and canShowAppOpenAd true gives false and
        // resets the flag, so this return is skipped and the next one may show an ad; with the
        // flag false the screen's canShowAppOpenAd decides alone.
        return if (activity is OpusPlayerBaseActivity && activity is MediaListScreenActivity) {
            if (!rewardedAdShownInThisSession) {
                activity.canShowAppOpenAd
            } else if(activity.canShowAppOpenAd) {
                rewardedAdShownInThisSession = false
                false
            } else false
        } else false
    }

    /** ActivityLifecycleCallback methods.  */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // An ad activity is started when an ad is showing, which could be AdActivity class
        // from Google Play services or the app open ad activity.
        // Updating the currentActivity only when an ad is not showing.
        appOpenAdManager?.run {
            if (!isShowingAd) {
                currentActivity = activity
            }
        }
    }
    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Inner class that loads and shows app open ads.
     */
    inner class AppOpenAdManager {
        /** Keep track of the app open ad.  */
        private var appOpenAd: AppOpenAd? = null
        /**
         * Guards against starting a second load while the callback of the first has not yet
         * arrived; both load callbacks clear it.
         */
        private var isLoadingAd = false
        /**
         * Set just before show and cleared by the dismiss or failure callback; onActivityStarted
         * reads it to skip ad activities.
         */
        var isShowingAd = false

        /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.  */
        private var loadTime: Long = 0

        /**
         * Load an app open ad.
         *
         * @param context the context of the activity that loads the ad
         */
        fun loadAd(context: Context) {
            // The unit id is resolved on every call from the given context's resources.
            val adUnitId = if (buildType == "release") {
                context.resources.getString(R.string.open_app_ad_unit_id)
            } else {
                // Test ad unit ID
                "ca-app-pub-3940256099942544/9257395921"
            }
            // Passing false means an UNKNOWN status still allows loading while a billing query is
            // started in the background.
            if (isPremiumVersion(false)) return
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return
            }
            val request = AdRequest.Builder().build()
            isLoadingAd = true
            AppOpenAd.load(
                context, adUnitId, request,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        // Called when an app open ad has loaded.
                        Log.d(LOG_TAG, "Ad was loaded.")
                        appOpenAd = ad
                        isLoadingAd = false
                        // Recorded in epoch milliseconds for the expiry check in
                        // wasLoadTimeLessThanNHoursAgo.
                        loadTime = Date().time
                    }
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Called when an app open ad has failed to load.
                        Log.d(LOG_TAG, loadAdError.message)
                        isLoadingAd = false
                    }
                })
        }

        /** Check if ad was loaded less than n hours ago.  */
        private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
            // Example with numHours 4: the limit is 4 × 3,600,000 = 14,400,000 ms, so an ad loaded
            // 14,000,000 ms ago is still valid and one loaded 15,000,000 ms ago is not.
            val dateDifference = Date().time - loadTime
            val numMilliSecondsPerHour: Long = 3600000
            return dateDifference < numMilliSecondsPerHour * numHours
        }
        /** Check if ad exists and can be shown.  */
        fun isAdAvailable(): Boolean {
            // An ad counts as available only when it exists and is younger than
            // NUMB_OF_HOURS_INVALID_AD hours; an expired ad still held here makes loadAd return
            // early.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(NUMB_OF_HOURS_INVALID_AD.toLong())
        }

        /**
         * Adapts plain lambdas to OnShowAdCompleteListener and delegates to the overload below,
         * which is chosen by the listener argument type.
         */
        fun showAdIfAvailable(
            activity: Activity,
            onShowingAd: () -> Unit = {},
            onShowAdCompleted: () -> Unit,
            onAdNotAvailable: () -> Unit,
            onAdShowedFullScreenContent: () -> Unit
        ) {
            this.showAdIfAvailable(
                activity,
                onShowingAd,
                object : OnShowAdCompleteListener {
                    override fun onShowAdComplete() {
                        onShowAdCompleted.invoke()
                    }
                    override fun onAdNotAvailable() {
                        onAdNotAvailable.invoke()
                    }
                },
                onAdShowedFullScreenContent
            )
        }

        /**
         * Show the ad if one isn't already showing.
         *
         * @param activity the activity that shows the app open ad
         * @param onShowAdCompleteListener the listener to be notified when an app open ad is complete
         */
        fun showAdIfAvailable(
            activity: Activity,
            onShowingAd: () -> Unit = {},
            onShowAdCompleteListener: OnShowAdCompleteListener,
            onAdShowedFullScreenContent: () -> Unit
        ) {
            // Passing true means an UNKNOWN status is treated as premium here: no ad is shown, the
            // caller is told the show completed, and a billing query is started.
            if (isPremiumVersion(true)) {
                onShowAdCompleteListener.onShowAdComplete()
                return
            }
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.")
                return
            }
            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.")
                onShowAdCompleteListener.onAdNotAvailable()
                loadAd(activity)
                return
            }
            // The callback is attached before show so dismissal and failure are both seen.
            appOpenAd!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    /** Called when full screen content is dismissed.  */
                    override fun onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        Log.d(LOG_TAG, "Ad dismissed fullscreen content.")
                        // An app open ad can be shown once; clearing it makes isAdAvailable false,
                        // so the next loadAd is not blocked.
                        appOpenAd = null
                        isShowingAd = false
                        onShowAdCompleteListener.onShowAdComplete()
                        loadAd(activity)
                    }

                    /** Called when fullscreen content failed to show.  */
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Set the reference to null so isAdAvailable() returns false.
                        Log.d(LOG_TAG, adError.message)
                        appOpenAd = null
                        isShowingAd = false
                        onShowAdCompleteListener.onShowAdComplete()
                        loadAd(activity)
                    }

                    /** Called when fullscreen content is shown.  */
                    override fun onAdShowedFullScreenContent() {
                        onAdShowedFullScreenContent.invoke()
                        Log.d(LOG_TAG, "Ad showed fullscreen content.")
                    }
                }
            // Set before show so that onActivityStarted, fired for the ad's activity, leaves
            // currentActivity unchanged.
            isShowingAd = true
            onShowingAd()
            appOpenAd!!.show(activity)
        }
    }
    /**
     * Interface definition for a callback to be invoked when an app open ad is complete.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
        fun onAdNotAvailable()
    }

    private inner class OnStartUpdatePremiumStatusOnAfterPremiumVerifiedListener :
        PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener {

        /**
         * Counts every billing result of any kind; on the second result, ads are initialized if
         * they have not been yet.
         */
        private var numberOfTimesChecked = 0
        /**
         * Returns true at once for a premium result; otherwise the result is true only on the
         * second counted result.
         */
        override fun onPremiumVerified(isPremium: Boolean): Boolean {
            numberOfTimesChecked += 1
            premiumVersionStatus = if (isPremium) {
                PremiumVersionStatus.PREMIUM
            } else {
                PremiumVersionStatus.NOT_PREMIUM
            }
            if (isPremium) return true
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }
        override fun onServiceDisconnectedError(): Boolean {
            numberOfTimesChecked += 1
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }
        override fun onDeveloperError(): Boolean {
            numberOfTimesChecked += 1
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }
        override fun onFeatureNotSupportedError(): Boolean {
            numberOfTimesChecked += 1
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }
        override fun onOtherError(errorCode: Int): Boolean {
            // Unlike the other error callbacks, this one resets the status to UNKNOWN, so
            // isPremiumVersion will query billing again.
            premiumVersionStatus = PremiumVersionStatus.UNKNOWN
            numberOfTimesChecked += 1
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }
        override fun onUnexpectedError(): Boolean {
            numberOfTimesChecked += 1
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }
        override fun onBillingUnavailable(): Boolean {
            numberOfTimesChecked += 1
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }
        private fun initializeMobileAdsIfDoubleChecked() {
            // Requires the count to be exactly 2, so a third or later result never triggers
            // initialization.
            if (numberOfTimesChecked == 2 && !this@OpusPlayerApp.mobileAdsInitialized) {
                this@OpusPlayerApp.initializeMobileAds()
            }
        }
    }

    /**
     * Used for queries made after startup; only a verified result changes the status, every error
     * leaves it unchanged, and every callback returns true.
     */
    private inner class UpdatePremiumStatusOnAfterPremiumVerifiedListener :
        PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener {
        override fun onPremiumVerified(isPremium: Boolean): Boolean {
            premiumVersionStatus = if (isPremium) {
                PremiumVersionStatus.PREMIUM
            } else {
                PremiumVersionStatus.NOT_PREMIUM
            }
            return true
        }
        override fun onServiceDisconnectedError(): Boolean {
            return true
        }
        override fun onDeveloperError(): Boolean {
            return true
        }
        override fun onFeatureNotSupportedError(): Boolean {
            return true
        }
        override fun onOtherError(errorCode: Int): Boolean {
            return true
        }
        override fun onUnexpectedError(): Boolean {
            return true
        }
        override fun onBillingUnavailable(): Boolean {
            return true
        }
    }

    /**
     * PREMIUM gives true and NOT_PREMIUM gives false; for UNKNOWN an asynchronous billing query is
     * started and the caller's defaultValue is returned right away, since the status is updated
     * only later by the listener.
     */
    private fun isPremiumVersion(defaultValue: Boolean): Boolean {
        return if (premiumVersionStatus == PremiumVersionStatus.PREMIUM) {
            true
        } else if (premiumVersionStatus == PremiumVersionStatus.NOT_PREMIUM){
            false
        } else {
            premiumVersionInAppBilling.queryPurchasedPremium(
                UpdatePremiumStatusOnAfterPremiumVerifiedListener()
            )
            defaultValue
        }
    }

    companion object {
        const val AUDIO_MIME_TYPE = "audio/aac"
        const val VIDEO_MIME_TYPE = "video/mp4"
        private const val LOG_TAG = "AppOpenAdManager"

        /**
         * Assigned only inside the Mobile Ads initialization callback, so it stays null until
         * initialization finishes.
         */
        var adWrapper: RewardedAdWrapper? = null
            private set
        /**
         * Read and reset by isActivitySuitableForShowingAd to skip a single app open ad.
         */
        var rewardedAdShownInThisSession: Boolean = false

        /**
         * Age limit in hours used by isAdAvailable.
         */
        private const val NUMB_OF_HOURS_INVALID_AD = 4
        const val WITH_DYNAMIC_SOURCE_LISTS = true
        /**
         * Filled from resources in onCreate before the interstitial wrappers are built.
         */
        private var INTERSTITIAL_AD_UNIT_ID = ""
        private var INTENT_INTERSTITIAL_AD_UNIT_ID = ""
        const val PREMIUM_VERSION_IN_APP_ID = "opus_player_premium"
        const val PREMIUM_VERSION_NEW_IN_APP_ID = "opus_player_3_premium"
        const val PREMIUM_VERSION_SUBSCRIPTION_ID = "op_premium_subscription"

        /**
         * True from API 30 (R) upward.
         */
        fun isSAFUsed() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        /**
         * True from API 29 (Q) upward.
         */
        fun isMediaStoreUsed() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        const val MAX_NUMBER_OF_ACTIONS_SHOWN_IN_ACTION_MODE_PORTRAIT = 4
        const val MAX_NUMBER_OF_ACTIONS_SHOWN_IN_ACTION_MODE_LANDSCAPE = 6

        /**
         * Non-premium speed range is 0.8 to 2.0; the premium constants below widen it to 0.2 to
         * 5.0.
         */
        const val NOT_PREMIUM_MIN_AUDIO_PLAYER_SPEED = 0.8f
        const val NOT_PREMIUM_MAX_AUDIO_PLAYER_SPEED = 2f
        const val PREMIUM_MIN_AUDIO_PLAYER_SPEED = 0.2f
        const val PREMIUM_MAX_AUDIO_PLAYER_SPEED = 5.0f
        const val NOT_PREMIUM_MIN_VOICE_RECORDER_SPEED = 0.8f
        const val NOT_PREMIUM_MAX_VOICE_RECORDER_SPEED = 2f
        const val PREMIUM_MIN_VOICE_RECORDER_SPEED = 0.2f
        const val PREMIUM_MAX_VOICE_RECORDER_SPEED = 5.0f

        /**
         * Default no-op callbacks passed by onStart to showAdIfAvailable; since they are shared
         * mutable fields, the last assignment wins.
         */
        var onShowingAd: () -> Unit = {}
        var onShowAdCompleted: () -> Unit = {}
        var onAdNotAvailable: () -> Unit = {}
        var onAdShowedFullScreenContent: () -> Unit = {}

    }

    /**
     * UNKNOWN is the initial state and the only one that makes isPremiumVersion start a billing
     * query.
     */
    enum class PremiumVersionStatus {
        PREMIUM, NOT_PREMIUM, UNKNOWN
    }

}
