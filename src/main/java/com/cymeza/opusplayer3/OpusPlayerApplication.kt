/*
 * Coordinates premium status and ads for the whole app process. On creation it builds the
 * interstitial wrappers and starts Mobile Ads SDK setup on a background thread. It also creates
 * the billing helper, whose listeners record the premium status and decide when ad objects are
 * created and loaded. Before each activity is created, the activity lifecycle callback picks which
 * ads that activity needs and loads them through loadAdsIfNeeded. When the whole app returns to
 * the foreground, the process lifecycle observer either queries billing again or loads and shows
 * an app open ad through the inner AppOpenAdManager. The required order is: SDK ready, then
 * initializeMobileAds creates the ad objects and sets its flag, and only then do loads run.
 */
package com.cymeza.opusplayer3

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import com.cymeza.opusplayer3.dialog.CounterDataSource
import com.cymeza.opusplayer3.dialog.IntentActivity
import com.cymeza.opusplayer3.medialist.MediaListScreenActivity
import com.cymeza.opusplayer3.useroptions.SelectImageActivity
import com.obdatec.feature.useroptions.model.OfferType
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class OpusPlayerApplication : Application(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Rewarded ad unit, set in onCreate only when buildType is "release"; otherwise it stays null
     * and is passed as null to RewardedAdWrapper.
     */
    private var adUnitId: String? = null
    private var appOpenAdManager: AppOpenAdManager? = null
    /**
     * Activity last reported by onActivityStarted; read by the process onStart to load or show an
     * app open ad over it.
     */
    private var currentActivity: Activity? = null

    val buildType: String = "release"
    /**
     * Built on first use only, and read only when an IntentActivity is about to be created.
     */
    private val counterDataSource: CounterDataSource by lazy {
        CounterDataSource { getSettingDataStore(this) }
    }
    @Volatile
    var premiumVersionStatus: PremiumVersionStatus = PremiumVersionStatus.UNKNOWN

    var offerType: OfferType? = null

    /**
     * Assigned in onCreate, so any access before the application is created throws.
     */
    lateinit var premiumVersionInAppBilling: PremiumVersionInAppBilling
        private set

    /**
     * One wrapper per interstitial unit, both built in onCreate before any activity exists.
     */
    var interstitialAdWrapper: InterstitialAdWrapper? = null
    var intentInterstitialAdWrapper: InterstitialAdWrapper? = null

    override fun onCreate() {
        super<Application>.onCreate()
        // The unit IDs must be stored before the wrappers below are built, because
        // initInterstitialAdWrapper receives them.
        INTERSTITIAL_AD_UNIT_ID = this.resources.getString(R.string.interstitial_ad_unit_id)
        INTENT_INTERSTITIAL_AD_UNIT_ID = this.resources.getString(R.string.interstitial_intent_ad_unit_id)

        interstitialAdWrapper = initInterstitialAdWrapper(INTERSTITIAL_AD_UNIT_ID)
        intentInterstitialAdWrapper = initInterstitialAdWrapper(INTENT_INTERSTITIAL_AD_UNIT_ID)

        // On a fresh process the flag is false, so SDK setup always starts here.
        if(!mobileAdsInitialized)
            initializeMobileAdsSDK()
        registerActivityLifecycleCallbacks(this)
        adUnitId =
            if (buildType == "release") this.resources.getString(R.string.rewarded_ad_unit_id) else null
        // From API 28 on, WebView needs a separate data directory per process, so any process
        // whose name differs from the package gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        // Two in-app product IDs and one subscription are checked. The startup listener may
        // receive up to two results before ads are started.
        premiumVersionInAppBilling = PremiumVersionInAppBilling(
            context = this,
            inAppProductsIds = listOf(PREMIUM_VERSION_IN_APP_ID, PREMIUM_VERSION_NEW_IN_APP_ID),
            subscriptionIds = listOf(PREMIUM_VERSION_SUBSCRIPTION_ID),
            onBillingFinishedListener = null,
            onAfterPremiumVerifiedListener = OnStartUpdatePremiumStatusOnAfterPremiumVerifiedListener()
        )

        // Makes onStart and onDestroy below follow the whole app's foreground state rather than
        // single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * The first call runs MobileAds.initialize on a new thread, and its completion callback sets
     * the SDK flag. Once the flag is set, later calls go straight to initializeMobileAds.
     */
    private fun initializeMobileAdsSDK(){
        if(!mobileAdsSDKInitialized) {
            Thread {
                MobileAds.initialize(this@OpusPlayerApplication) {
                    mobileAdsSDKInitialized = true

                    // Work is posted to the main looper so the ad objects are created on the main
                    // thread, whatever thread delivers the completion.
                    Handler(Looper.getMainLooper()).post {
                        // With the default false, an UNKNOWN status counts as not premium here,
                        // and it also fires a new billing query.
                        if (!isPremiumVersion(false)) {
                            initializeMobileAds()
                        }
                    }
                }
            }.start()
        }
        else{
            initializeMobileAds()
        }
    }

    /**
     * Used by queries started from onStart and isPremiumVersion. It records the verified status.
     * When the user is not premium, it creates the ads and loads an app open ad if the SDK is
     * ready; otherwise it starts SDK setup. Each error callback returns true and leaves the status
     * untouched.
     */
    private inner class UpdatePremiumStatusOnAfterPremiumVerifiedListener:PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener{
        override fun onPremiumVerified(isPremium: Boolean): Boolean {
            updatePremiumVersionStatus(
                if(isPremium) PremiumVersionStatus.PREMIUM else PremiumVersionStatus.NOT_PREMIUM,
                "UpdatePremiumStatusOnAfterPremiumVerifiedListener.onPremiumVerified"
            )
            if(!isPremium){
                if(mobileAdsSDKInitialized){
                    initializeMobileAds()

                    appOpenAdManager?.loadAd(this@OpusPlayerApplication)
                }
                else{
                    initializeMobileAdsSDK()
                }
            }
            return true
        }

        override fun onServiceDisconnectedError(): Boolean {
            return true
        }

        override fun onOtherError(errorCode: Int): Boolean {
            return true
        }

        override fun onBillingUnavailable(): Boolean {
            return true
        }

        override fun onUnexpectedError(): Boolean {
            return true
        }

        override fun onFeatureNotSupportedError(): Boolean {
            return true
        }

        override fun onDeveloperError(): Boolean {
            return true
        }
    }

    /**
     * Counts every result, verified or error, in numberOfTimesChecked. A premium result returns
     * true at once. Otherwise only the second result starts ads and returns true. For example, a
     * disconnect gives 1 and returns false, then a not-premium result gives 2, starts ads and
     * returns true. A third result gives 3 and does nothing.
     */
    private inner class OnStartUpdatePremiumStatusOnAfterPremiumVerifiedListener:PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener{
        private var numberOfTimesChecked = 0

        override fun onPremiumVerified(isPremium: Boolean): Boolean {
            numberOfTimesChecked++
            updatePremiumVersionStatus(
                if(isPremium) PremiumVersionStatus.PREMIUM else PremiumVersionStatus.NOT_PREMIUM,
                "OnStartUpdatePremiumStatusOnAfterPremiumVerifiedListener.onPremiumVerified"
            )
            if(isPremium){
                return true
            }

            initializeMobileAdsIfDoubleChecked()

            return numberOfTimesChecked == 2
        }

        override fun onServiceDisconnectedError(): Boolean {
            numberOfTimesChecked++
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }

        /**
         * Unlike the other errors, this one resets the status to UNKNOWN, so the next foreground
         * onStart queries billing again.
         */
        override fun onOtherError(errorCode: Int): Boolean {
            updatePremiumVersionStatus(
                PremiumVersionStatus.UNKNOWN,
                "OnStartUpdatePremiumStatusOnAfterPremiumVerifiedListener.onOtherError"
            )
            numberOfTimesChecked++
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }

        override fun onBillingUnavailable(): Boolean {
            numberOfTimesChecked++
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }

        override fun onUnexpectedError(): Boolean {
            numberOfTimesChecked++
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }

        override fun onFeatureNotSupportedError(): Boolean {
            numberOfTimesChecked++
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }

        override fun onDeveloperError(): Boolean {
            numberOfTimesChecked++
            initializeMobileAdsIfDoubleChecked()
            return numberOfTimesChecked == 2
        }

        /**
         * Acts only at exactly two results. If the ad objects don't exist yet, it goes through SDK
         * setup; otherwise it only loads the app open ad.
         */
        private fun initializeMobileAdsIfDoubleChecked(){
            if(numberOfTimesChecked == 2){
                if(!mobileAdsInitialized)
                    initializeMobileAdsSDK()
                else{
                    appOpenAdManager?.loadAd(this@OpusPlayerApplication)
                }
            }
        }
    }

    /**
     * The ad objects are created once, guarded by the flag; each later call only triggers loads.
     */
    private fun initializeMobileAds(){
        if(!mobileAdsInitialized) {
            adWrapper = RewardedAdWrapper(adUnit = adUnitId)
            appOpenAdManager = AppOpenAdManager()
            mobileAdsInitialized = true
        }
        loadAdsIfNeeded()
    }

    /**
     * True once the rewarded wrapper and app open manager exist; loadAdsIfNeeded does nothing
     * until then.
     */
    @Volatile
    private var mobileAdsInitialized = false
    /**
     * True once the MobileAds initialize callback has run.
     */
    @Volatile
    private var mobileAdsSDKInitialized = false

    /**
     * The preload flags describe what the activity being created needs; onActivityPreCreated
     * rewrites all four each time.
     */
    @Volatile
    private var preloadAppOpen = false
    @Volatile
    private var preloadMainInterstitial = false
    @Volatile
    private var preloadIntentInterstitial = false
    @Volatile
    private var preloadRewardedAd = false

    /**
     * Loads only the flagged ads. An interstitial loads only when its wrapper reports not loaded;
     * a null wrapper makes the comparison false and is skipped. The app open manager skips
     * duplicate loads itself.
     */
    internal fun loadAdsIfNeeded(){
        if(mobileAdsInitialized){
            if(preloadAppOpen)
                appOpenAdManager?.loadAd(this)

            if(preloadMainInterstitial && (interstitialAdWrapper?.isLoaded() == false)){
                interstitialAdWrapper?.loadInterstitial(this)
            }
            if(preloadIntentInterstitial && (intentInterstitialAdWrapper?.isLoaded() == false)){
                intentInterstitialAdWrapper?.loadInterstitial(this)
            }
            if(preloadRewardedAd)
                adWrapper?.loadAd(this)
        }
    }

    /**
     * Builds that are not "release" are switched to test ads.
     */
    private fun initInterstitialAdWrapper(adUnit: String): InterstitialAdWrapper {
        return InterstitialAdWrapper(adUnit).apply {
            if (buildType != "release") {
                setTestAd(true)
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    /**
     * If the status is UNKNOWN, it queries billing and stops; if PREMIUM, it stops. Otherwise,
     * with both an activity and a manager, it loads an ad when none is fresh, or shows the ad when
     * the activity qualifies.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        if(premiumVersionStatus == PremiumVersionStatus.UNKNOWN){
            premiumVersionInAppBilling.queryPurchasedPremium(UpdatePremiumStatusOnAfterPremiumVerifiedListener())
            return
        }

        if(premiumVersionStatus == PremiumVersionStatus.PREMIUM){
            return
        }

        /** We want to show App Open Ads only on MediaListScreenActivity */
        currentActivity?.let { activity ->
            appOpenAdManager?.let{ manager ->
                if(!manager.isAdAvailable()){
                    manager.loadAd(activity)
                    return
                }
                if(isActivitySuitableForShowingAd(activity)){
                    if(activity is MediaListScreenActivity) {
                        activity.setUpdateOnResume(false)
                    }
                    // Passes the companion callbacks, so whichever screen last assigned them is
                    // notified.
                    manager.showAdIfAvailable(
                        activity,
                        onShowingAd = onShowingAd,
                        onShowAdCompleted = onShowAdCompleted,
                        onAdNotAvailable = onAdNotAvailable,
                        onAdShowedFullScreenContent = onAdShowedFullScreenContent)
                }
            }

        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        premiumVersionInAppBilling.onDestroy()
    }

    /**
     * Delegates the showing of the app open ad to [appOpenAdManager], if it exists.
     */
    fun showAdIfAvailable(
        activity: Activity,
        onShowingAd: () -> Unit,
        onShowAdCompleteListener: OnShowAdCompleteListener,
        onAdShowedFullScreenContent: () -> Unit,
    ) {
        // Does nothing while the manager is null, i.e. before initializeMobileAds has run.
        appOpenAdManager?.showAdIfAvailable(activity, onShowingAd, onShowAdCompleteListener, onAdShowedFullScreenContent)
    }

    enum class PremiumVersionStatus{
        PREMIUM,
        NOT_PREMIUM,
        UNKNOWN
    }

    /**
     * Only writes the field; loading ads after a change is up to the callers.
     */
    fun updatePremiumVersionStatus(newStatus: PremiumVersionStatus, source: String){
        premiumVersionStatus = newStatus
    }

    /**
     * Returns true only for a MediaListScreenActivity whose canShowAppOpenAd is true while no
     * rewarded ad was shown this session. After a rewarded ad, it returns false once and clears
     * the session flag if the activity could have shown, so the following foreground can show.
     */
    private fun isActivitySuitableForShowingAd(activity: Activity): Boolean {
        if(activity is OpusPlayerBaseActivity){
            when(activity){
                is MediaListScreenActivity ->{
                    if(!rewardedAdShownInThisSession)
                        return activity.canShowAppOpenAd
                    // After a rewarded ad the next app open ad is skipped.
                    if(activity.canShowAppOpenAd)
                        rewardedAdShownInThisSession = false
                }
            }
        }
        return false
    }

    /** ActivityLifecycleCallback methods. */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Runs before each activity's onCreate.
     */
    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        /** Every flag is reset first; the ones needed by the starting activity
         * are turned on again below if the user is not premium.
         */
        preloadAppOpen = false
        preloadMainInterstitial = false
        preloadIntentInterstitial = false
        preloadRewardedAd = false

        // The default false treats UNKNOWN as not premium and also re-queries billing.
        if(!isPremiumVersion(false)) {
            if (activity is MediaListScreenActivity) {
                preloadAppOpen = true
                preloadMainInterstitial = true
                preloadIntentInterstitial = false
                preloadRewardedAd = false
            }
            else if (activity is IntentActivity) {
                preloadAppOpen = false
                preloadMainInterstitial = false
                preloadRewardedAd = false

                // The counter is read on the IO dispatcher. When its first value is a multiple of
                // five, the intent interstitial is flagged and loaded on the main thread. For
                // example, a counter of 10 gives 10 % 5 = 0 and loads, while 7 does not. The
                // loadAdsIfNeeded call below runs before this read completes, with the flag still
                // false.
                val coroutine = CoroutineScope(Dispatchers.IO)

                coroutine.launch {
                    val counter = counterDataSource.getCounter()
                    if ((counter.first() % 5) == 0L) {
                        preloadIntentInterstitial = true

                        withContext(Dispatchers.Main) {
                            loadAdsIfNeeded()
                        }
                    }
                }
            }
            else if(activity is SelectImageActivity){
                preloadAppOpen = false
                preloadMainInterstitial = false
                preloadIntentInterstitial = false
                preloadRewardedAd = true
            }
        }

        // Runs on every activity creation, for premium users too; with all flags false, it loads
        // nothing.
        loadAdsIfNeeded()
        super.onActivityPreCreated(activity, savedInstanceState)
    }

    /**
     * If no manager exists yet, the comparison gives false, so currentActivity stays unset and
     * onStart does nothing.
     */
    override fun onActivityStarted(activity: Activity) {
        // While an app open ad is showing, keep the current activity.
        if (appOpenAdManager?.isShowingAd == false) {
            currentActivity = activity
        }
    }

    /**
     * Reports the two outcomes of an app open show request: it finished, or no ad was ready.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
        fun onAdNotAvailable()
    }

    override fun onActivityResumed(activity: Activity){}

    override fun onActivityStopped(activity: Activity) {
        // Do nothing.
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    /**
     * UNKNOWN blocks here, unlike in isPremiumVersion, so app open ads are neither loaded nor
     * shown until billing gives a result.
     */
    private fun isPremiumVersionBlockingAds(): Boolean{
        return when(premiumVersionStatus){
            PremiumVersionStatus.PREMIUM -> true
            PremiumVersionStatus.NOT_PREMIUM -> false
            PremiumVersionStatus.UNKNOWN -> true
        }
    }

    /**
     * Returns the known status at once. When the status is UNKNOWN, it starts a billing query and
     * returns defaultValue, because the result arrives later through the listener.
     */
    private fun isPremiumVersion(defaultValue: Boolean): Boolean{
        if(premiumVersionStatus == PremiumVersionStatus.PREMIUM)
            return true
        if(premiumVersionStatus == PremiumVersionStatus.NOT_PREMIUM)
            return false

        premiumVersionInAppBilling.queryPurchasedPremium(UpdatePremiumStatusOnAfterPremiumVerifiedListener())

        return defaultValue
    }

    companion object {
        const val PREMIUM_VERSION_IN_APP_ID = "opus_player_premium"
        const val PREMIUM_VERSION_NEW_IN_APP_ID = "opus_player_3_premium"

        const val PREMIUM_VERSION_SUBSCRIPTION_ID = "op_premium_subscription"

        /**
         * Filled from resources in onCreate before the wrappers are built.
         */
        private var INTERSTITIAL_AD_UNIT_ID: String = ""

        private var INTENT_INTERSTITIAL_AD_UNIT_ID: String = ""

        /** Voice recorder settings constants */
        const val NOT_PREMIUM_MIN_VOICE_RECORDER_SPEED = 0.8f
        /**
         * The premium limits widen the voice recorder speed range from 0.8–2.0 to 0.2–5.0.
         */
        const val PREMIUM_MIN_VOICE_RECORDER_SPEED = 0.2f
        const val NOT_PREMIUM_MAX_VOICE_RECORDER_SPEED = 2.0f
        const val PREMIUM_MAX_VOICE_RECORDER_SPEED = 5.0f

        const val WITH_DYNAMIC_SOURCE_LISTS = true
        const val MAX_NUMBER_OF_ACTIONS_SHOWN_IN_ACTION_MODE_PORTRAIT = 4
        const val MAX_NUMBER_OF_ACTIONS_SHOWN_IN_ACTION_MODE_LANDSCAPE = 6


        /** Audio player settings constants */
        const val NOT_PREMIUM_MIN_AUDIO_PLAYER_SPEED = 0.8f
        /**
         * The same widening applies to audio player speed.
         */
        const val PREMIUM_MIN_AUDIO_PLAYER_SPEED = 0.2f
        const val NOT_PREMIUM_MAX_AUDIO_PLAYER_SPEED = 2.0f
        const val PREMIUM_MAX_AUDIO_PLAYER_SPEED = 5.0f

        /** Ad wrapper stuff */
        /** A top ad wrapper shared by all the other classes */
        var adWrapper: RewardedAdWrapper? = null
            /**
             * Assigned only in initializeMobileAds and loaded when preloadRewardedAd is set.
             */
            private set
        /**
         * Read and cleared by isActivitySuitableForShowingAd to skip one app open ad after a
         * rewarded ad.
         */
        var rewardedAdShownInThisSession = false


        fun isSAFUsed(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        fun isMediaStoreUsed(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        const val AUDIO_MIME_TYPE = "audio/aac"
        const val VIDEO_MIME_TYPE = "video/mp4"

        /** AdWrapper callbacks */
        var onShowingAd: () -> Unit = {}
        /**
         * Default no-ops; onStart hands the current values to the app open manager.
         */
        var onShowAdCompleted: () -> Unit = {}
        var onAdNotAvailable: () -> Unit = {}
        var onAdShowedFullScreenContent: () -> Unit = {}

        private const val LOG_TAG = "AppOpenAdManager"
        /**
         * An app open ad loaded this many hours ago or longer counts as unavailable.
         */
        private const val NUMB_OF_HOURS_INVALID_AD = 4
    }




    /** Inner class that deal with loading and showing app open ads. */
    private inner class AppOpenAdManager {

        /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
        private var loadTime: Long = 0

        /**
         * Keep track of whether an ad is currently loading to prevent repeated requests.
         */
        private var isLoadingAd = false
        /**
         * Set just before show and cleared on dismiss or failure; onActivityStarted reads it to
         * keep currentActivity.
         */
        var isShowingAd = false

        /**
         * Null when no ad is loaded or after one has been shown or failed.
         */
        private var appOpenAd: AppOpenAd? = null

        /** Request an ad. */
        fun loadAd(context: Context) {
            // Do not load ad if there is an unused ad or one is already loading.
            val adId = if(buildType == "release")
                context.getString(R.string.open_app_ad_unit_id)
            else
                "ca-app-pub-3940256099942544/9257395921"
            // No request is made while the status is PREMIUM or UNKNOWN.
            if(isPremiumVersionBlockingAds())
                return

            // Prevents overlapping requests and replacing a fresh, unused ad.
            if (isLoadingAd || isAdAvailable()) {
                return
            }

            val request: AdRequest = AdRequest.Builder().build()

            // Set before the asynchronous load; both load callbacks clear it, so a failure allows
            // the next attempt.
            isLoadingAd = true

            AppOpenAd.load(
                context, adId, request, object:AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdFailedToLoad(err: LoadAdError) {
                        Log.d(LOG_TAG, err.message)
                        isLoadingAd = false
                    }

                    override fun onAdLoaded(ad: AppOpenAd) {
                        Log.d(LOG_TAG, "Ad was loaded.")
                        appOpenAd = ad;
                        isLoadingAd = false
                        // The load time drives the freshness check in isAdAvailable.
                        loadTime = Date().getTime()
                    }
                })
        }

        /**
         * For example, an ad loaded 3 hours ago gives 10,800,000 ms, which is below 4 × 3,600,000
         * = 14,400,000, so it returns true; after 5 hours it returns false.
         */
        private fun  wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
            val dateDifference: Long = Date().getTime() - loadTime
            val numMilliSecondsPerHour: Long = 3600000
            return dateDifference < (numMilliSecondsPerHour * numHours)
        }

        /** Check if ad exists and can be shown. */
        fun isAdAvailable(): Boolean {
            // Needs both a loaded ad and a load under four hours old.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(NUMB_OF_HOURS_INVALID_AD.toLong())
        }

        /** Shows the ad if one isn't already showing. */
        fun showAdIfAvailable(
            activity: Activity,
            onShowingAd: () -> Unit = {},
            onShowAdCompleted: () -> Unit,
            onAdNotAvailable: () -> Unit,
            onAdShowedFullScreenContent: () -> Unit
        ) {
            // Wraps the two lambdas in a listener and delegates to the listener-based overload.
            val onShowAdCompleteListener = object:OnShowAdCompleteListener {
                override fun onShowAdComplete() {
                    onShowAdCompleted.invoke()
                }
                override fun onAdNotAvailable() {
                    onAdNotAvailable.invoke()
                }
            }

            showAdIfAvailable(activity, onShowingAd, onShowAdCompleteListener, onAdShowedFullScreenContent)
        }

        /** Shows the ad if one isn't already showing. */
        fun showAdIfAvailable(
            activity: Activity,
            onShowingAd: () -> Unit = {},
            onShowAdCompleteListener: OnShowAdCompleteListener,
            onAdShowedFullScreenContent: () -> Unit,
        ) {
            // While ads are blocked, the request is reported as complete, so callers continue as
            // if the ad had finished.
            if(isPremiumVersionBlockingAds()) {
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

            // The callback is attached before show. Dismissal and failure both clear the ad, so
            // isAdAvailable turns false, then notify completion and request the next ad.
            appOpenAd!!.setFullScreenContentCallback( object:FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    Log.d(LOG_TAG, "Ad dismissed fullscreen content.")
                    appOpenAd = null
                    isShowingAd = false

                    onShowAdCompleteListener.onShowAdComplete()
                    loadAd(activity)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(LOG_TAG, adError.message)
                    appOpenAd = null
                    isShowingAd = false

                    onShowAdCompleteListener.onShowAdComplete()
                    loadAd(activity)
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    onAdShowedFullScreenContent.invoke()
                    Log.d(LOG_TAG, "Ad showed fullscreen content.")
                }
            })

            // The flag is set before show, so activities started while the ad is up don't replace
            // currentActivity.
            isShowingAd = true
            onShowingAd()
            appOpenAd!!.show(activity)
        }
    }
}
