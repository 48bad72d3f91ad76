/*
 * Hosts the media list screen and runs its startup chain. onCreate installs the splash screen,
 * clamps the stored playback speed limits to the premium or non-premium range, and builds the
 * MediaListScreen and permission requester. It then resolves premium status and ad consent,
 * requests media permissions, and only after every permission is granted calls initializeUI.
 * initializeUI decides on an interstitial, wires the resume and new-intent callbacks into the view
 * model, starts native ad loading and sets the Compose content. The updateOnResume flag is cleared
 * before the activity hands off to another flow and reset in onPause. The rest compares WhatsApp
 * paths against navigation entries and builds menu and action-menu data.
 */
package com.cymeza.opusplayer3.medialist

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityOptionsCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.nativead.NativeAd
import com.cymeza.opusplayer3.ActivityUiState
import com.cymeza.opusplayer3.BuildConfig
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.OpusPlayerBaseActivity
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.Utility as AppUtility
import com.cymeza.opusplayer3.settingDataStore
import com.cymeza.opusplayer3.ads.InterstitialShowHelper
import com.cymeza.opusplayer3.ads.NativeAdWrapper
import com.cymeza.opusplayer3.billingv7.OnFirstConsentPremiumListener
import com.cymeza.opusplayer3.billingv7.OnPurchasePremiumVersion
import com.cymeza.opusplayer3.composeutility.ui.NativeAdMediaItemContainer
import com.cymeza.opusplayer3.consent.ConsentStatus
import com.cymeza.opusplayer3.consent.GoogleMobileAdsConsentManager
import com.cymeza.opusplayer3.consent.GoogleRequestConsentAction
import com.cymeza.opusplayer3.consent.OnGoogleGDPRPremiumShowAdsListener
import com.cymeza.opusplayer3.dataaccess.OpusPlayerDatabaseImpl
import com.cymeza.opusplayer3.ui.theme.OpusPlayerTheme
import com.obdatec.dataaccess.model.BackupDefaultDateFromStringProvider
import com.obdatec.dataaccess.model.DefaultDateFromStringProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.feature.useroptions.android.model.NewRecordIntentExtractor
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.adapter.ListManagerStatus
import com.obdatec.fileslist.android.model.AddressType
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.fileslist.android.view.composableui.getAudioActionMenu
import com.obdatec.fileslist.android.view.composableui.getImageActionMenu
import com.obdatec.fileslist.android.view.composableui.getShareActionMenu
import com.obdatec.fileslist.android.view.composableui.getVideoActionMenu
import com.obdatec.fileslist.android.viewmodel.ListSourceType
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.settings.android.data.PreferencesSettingsRepository
import com.obdatec.settings.android.data.UserPreferencesDataSource
import com.obdatec.settings.model.UserPreferences
import com.obdatec.utility.android.GeneralPermissionRequesterWithInfoMessages
import com.obdatec.utility.android.Utility
import com.obdatec.utility.android.composableui.animation.LocalSharedTransitionAnimationExpandedElementsMap
import com.obdatec.utility.android.composableui.appelements.NavigationBarItemData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.launch

class MediaListScreenActivity : OpusPlayerBaseActivity() {
    /**
     * Assigned in onCreate before any lifecycle callback that reads it. onResume, onPause,
     * onDestroy and every list callback depend on it being set.
     */
    lateinit var mediaListScreen: MediaListScreen
    /**
     * Each call blocks the calling thread until the preference is read. Because of the
     * short-circuiting &&, the preference is not read at all when the build flag is off.
     */
    val withSpeedController  = { runBlocking { BuildConfig.SPEED_DIALOG_ACTIVATED && isSpeedControlEnabled() } }
    /**
     * Re-reads the stored minimum speed on every call, blocking the caller.
     * checkIfSpeedRangeAreInLimitsAndFixIt reads it in onCreate.
     */
    val speedControlMinSpeed = { runBlocking { speedControlMinSpeed(this@MediaListScreenActivity) } }
    /**
     * Re-reads the stored maximum speed on every call, blocking the caller, the same way as the
     * minimum.
     */
    val speedControlMaxSpeed = { runBlocking { speedControlMaxSpeed(this@MediaListScreenActivity) } }
    /**
     * The loader is built with the activity and invoked with the runBlocking coroutine scope as
     * its argument. The string it returns is matched in the dateProvider lambda built in onCreate.
     */
    private val dateExtractionMethod = { runBlocking { DateExtractionMethodLoader(this@MediaListScreenActivity)(this) } }

    /**
     * Chosen once when the activity is constructed. The branches are checked from the newest API
     * level down, so each device gets only the first matching set. API 34+ adds the user-selected
     * visual media permission for partial photo and video access. API 33 uses the granular media
     * permissions, 29 to 32 only read storage, and older devices also need write storage.
     */
    private val PERMISSIONS =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                arrayOf(
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                )
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                arrayOf(
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                )
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
            else -> {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    /**
     * Request code handed to GeneralPermissionRequesterWithInfoMessages together with PERMISSIONS.
     */
    private val PERMISSION_REQUEST_CODE = 1001
    /**
     * Null until onCreate builds it. The lambdas passed to MediaListScreen and onResume use safe
     * calls or a null check on it.
     */
    private var permissionRequester: GeneralPermissionRequesterWithInfoMessages? = null

    /**
     * Milliseconds, passed as timeOutMS to InterstitialShowHelper in initializeUI: 6000 on API 29+
     * and 4000 on older devices.
     */
    private val INTERSTITIAL_TIME_OUT =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            6000L
        } else {
            4000L
        }
    /**
     * Passed as minDelayMS, in milliseconds, to the interstitial helper.
     */
    private val INTERSTITIAL_MIN_DELAY_TIME = 200L

    /**
     * Filled from resources in onCreate, before initializeUI creates the NativeAdWrapper that uses
     * it.
     */
    private var NATIVE_AD_UNIT_ID: String = ""

    //Consent Variables
    val SHARED_PREF_CONS_STAT_NAME = "no_backup_sp"
    /**
     * Preferences key under which the consent status is stored, inside the preferences file named
     * on the previous line.
     */
    val KEY_CONSENT_STATUS = "com.obdatec.voicerecorder.Consent.Status"
    /**
     * In-memory cache of the consent status, shared by the startup consent action and the
     * privacy-button listener so both see the same value.
     */
    private var currentConsentStatus: ConsentStatus? = null

    /**
     * Compose state, so menus that read it recompose when the consent callbacks change it. Only
     * the activity can write it.
     */
    var isPrivacyOptionRequired by mutableStateOf(false)
        private set

    /**
     * Premium listener given to the privacy-button GDPR listener. Both callbacks just report the
     * event as handled by returning true.
     */
    private inner class PrivacyButtonOnPurchasePremiumVersion: OnPurchasePremiumVersion() {
        override fun onPremiumVersionNotPurchased(): Boolean {
            return true
        }

        override fun onPremiumVersionPurchased(): Boolean {
            return true
        }

    }

    /**
     * GDPR listener handed to MenuManager for the privacy button. Ad decisions here do nothing and
     * doNotShowAds returns true. Consent status reads and writes go through the activity's cached
     * helpers, so a choice made from the menu updates the same stored status as the startup flow.
     */
    private inner class PrivacyButtonOnGoogleGDPRPremiumShowAdsListener(
        context: Context,
        listener: OnPurchasePremiumVersion
    ): OnGoogleGDPRPremiumShowAdsListener(
        context,
        listener
    ) {
        override fun doNotShowAds(): Boolean {
            return true
        }

        override fun doShowAds(personalized: Boolean, european: Boolean) {
        }

        override fun getConsentStatus(): ConsentStatus? {
            return this@MediaListScreenActivity.getConsentStatusFromSharedPReferences()
        }

        override fun setConsentStatus(consentStatus: ConsentStatus) {
            this@MediaListScreenActivity.setConsentStatusToSharedPreferences(consentStatus)
        }

        override fun buyPremiumVersion(listener: OnPurchasePremiumVersion?) {
        }

        override fun onLimitedAdsChosen() {
        }

        override fun onCanRequestAds(
            consentManager: GoogleMobileAdsConsentManager?
        ) {
        }

    }

    /**
     * Loads lazily. SharedPreferences is read only while the cache is null. If the load itself
     * yields null, the cache stays null and the next call reads the preferences again.
     */
    private fun getConsentStatusFromSharedPReferences(): ConsentStatus? {
        if (currentConsentStatus == null) currentConsentStatus =
            GoogleRequestConsentAction.loadCurrentStatusInSharedPref(
                getSharedPreferences(
                    SHARED_PREF_CONS_STAT_NAME,
                    Context.MODE_PRIVATE
                ),
                KEY_CONSENT_STATUS
            )
        return currentConsentStatus
    }

    /**
     * Write-through: the cache is updated first, then the value is persisted, so a later read
     * never reloads a stale value.
     */
    private fun setConsentStatusToSharedPreferences(consentStatus: ConsentStatus)
    {
        currentConsentStatus = consentStatus
        GoogleRequestConsentAction.saveCurrentStatusInSharedPref(
            getSharedPreferences(SHARED_PREF_CONS_STAT_NAME, Context.MODE_PRIVATE),
            consentStatus,
            KEY_CONSENT_STATUS)
    }
    //End Of Consent

    private inner class GoogleRequestConsentActionImpl(
        activity: Activity,
        premiumVersionListener: OnPurchasePremiumVersion,
        val onConsentGathered: () -> Unit
    ) : GoogleRequestConsentAction(
        activity,
        premiumVersionListener,
        activity
    ) {
        override fun buyPremiumVersion(listener: OnPurchasePremiumVersion?) {

        }

        /**
         * The privacy option is required exactly when the user is European. UNKNOWN re-runs this
         * action's consent request, so onConsentGathered waits for a known status. Error,
         * personalised, non-personalised and any other value, including null through else, all
         * continue the startup chain.
         */
        override fun onConsentDialogClosed(consentStatus: ConsentStatus?, isEuropean: Boolean) {
            isPrivacyOptionRequired = isEuropean
            when(consentStatus)
            {
                ConsentStatus.ERROR_WHILE_RETRIEVING,
                ConsentStatus.PERSONALIZED,
                ConsentStatus.NON_PERSONALIZED -> {
                    onConsentGathered()
                }

                ConsentStatus.UNKNOWN -> requestConsent()

                else -> {
                    onConsentGathered()
                }
            }
        }

        override fun setConsentStatus(consentStatus: ConsentStatus) {
            this@MediaListScreenActivity.setConsentStatusToSharedPreferences(consentStatus)
        }

        /**
         * Mirrors the consent manager's privacy-options flag. A null manager clears the flag.
         */
        override fun onCanRequestAds(
            consentManager: GoogleMobileAdsConsentManager?
        ) {
            consentManager?.let { manager ->
                isPrivacyOptionRequired = manager.isPrivacyOptionsRequired
            } ?: run {
                isPrivacyOptionRequired = false
            }
        }

        /**
         * Reads through the activity's cache, so a status saved by setConsentStatus is returned
         * without another preferences read.
         */
        override fun getConsentStatus(): ConsentStatus? {
            return this@MediaListScreenActivity.getConsentStatusFromSharedPReferences()
        }
    }

    /**
     * Set in requestPermissions before the system request starts. The consent callback in onCreate
     * checks it, so a second consent callback in the same activity instance does not request
     * permissions again.
     */
    private var permissionAlreadyRequested by mutableStateOf(false)

    /**
     * One selector instance serves both the position manager and insertNativeAdsAtTheIndex, so
     * both agree on which list positions hold ads.
     */
    private val nativeAdsIndexSelector = NativeAdsIndexSelector()
    /**
     * Starts with a null item provider. setContent assigns a provider on every composition, backed
     * by the current native ad list.
     */
    val indexedPositionManager = IndexedPositionManager<NativeAd>(nativeAdsIndexSelector, null)


    private inner class FirstConsentPremiumListener(
        activity: Activity,
        requestConsentAction: GoogleRequestConsentAction,
        private val onPremiumVersionCallback: () -> Unit
    ) : OnFirstConsentPremiumListener(
        activity,
        requestConsentAction
    ) {
        // Marks the app as premium and continues the startup chain directly, so consent is skipped
        // for premium users.
        override fun onPremiumVersion(): Boolean {
            (this@MediaListScreenActivity.application as OpusPlayerApp).premiumVersionStatus =
                OpusPlayerApp.PremiumVersionStatus.PREMIUM
            onPremiumVersionCallback()
            return true
        }
    }

    /**
     * Ad slots are generated once per selector, starting at index 4, with ten slots and gaps
     * chosen randomly from 4, 5 or 6. One run could give 4, 9, 13, 19 and so on. The last slot
     * falls between 40 (4 + 9×4) and 58 (4 + 9×6), so no ad is placed beyond index 58.
     */
    private class NativeAdsIndexSelector(): IndexedPositionManager.IndexSelector {
        private var indexList: List<Int> = generateRandomSpacedList(4, 10)

        /**
         * Linear search over the ten generated indices.
         */
        override fun isIndexSuitable(index: Int): Boolean {
            return indexList.contains(index)
        }

        /**
         * Adds size − 1 further values after start. A size of 1 or less yields just [start],
         * because the loop range is empty.
         */
        private fun generateRandomSpacedList(start: Int, size: Int): List<Int> {
            val possibleSpacings = listOf(4, 5, 6)
            val list = mutableListOf<Int>()
            list.add(start)
            for (i in 0 until size - 1) { // we already have one element (start), so add size - 1 more
                val next = list.last() + possibleSpacings.random()
                list.add(next)
            }
            return list
        }
    }

    /**
     * Turns the view model's next index into an ad from the current list. A negative index or one
     * past the end yields null, so no ad is placed there. For example, with two ads loaded, index
     * 2 returns null.
     */
    private inner class FromListNativeAdsItemProvider(
        private val nativeAds: List<NativeAd>,
        private val getNextIndex: () -> Int
    ) : IndexedPositionManager.ItemProvider<NativeAd> {
        override fun getNextItem(): NativeAd? {
            val index = getNextIndex()
            if (index < 0) return null
            if (nativeAds.size <= index) {
                return null
            }
            return nativeAds[index]
        }
    }

    /**
     * Renders one native ad inside the media item container with a default Modifier.
     */
    @Composable
    fun NativeAdsItem(nativeAd: NativeAd) {
        NativeAdMediaItemContainer(Modifier, nativeAd)
    }

    /**
     * The factory builds the view model with a settings repository. The repository reaches
     * settingDataStore through a lambda instead of holding it directly.
     */
    val mediaListActivityViewModel: MediaListActivityViewModel by viewModels {
        Utility.getFactory {
            MediaListActivityViewModel(
                PreferencesSettingsRepository(
                    UserPreferencesDataSource {
                        settingDataStore
                    }
                )
            )
        }
    }

    /**
     * Cleared before the activity hands off to another screen or flow: delete and modify requests,
     * the image viewer, sharing with an ad, and adding an image to audio. onPause then leaves
     * listUpdated untouched for that pause and resets this flag to true.
     */
    var updateOnResume = true

    /**
     * Ids are the strings "1" to "10" in list order. The WhatsApp and app-icon entries set
     * withIconTint to false so they keep their own colours, and the app-icon entries are fixed at
     * 24 dp.
     */
    private fun getNavigationBarItemData(): List<NavigationBarItemData> =
        listOf(
            NavigationBarItemData(
                id = "1",
                iconId = com.obdatec.utility.R.drawable.baseline_image_24,
                itemName = "Image"
            ),
            NavigationBarItemData(
                id = "2",
                iconId = com.obdatec.utility.R.drawable.baseline_music_note_24,
                itemName = "Audio"
            ),
            NavigationBarItemData(
                id = "3",
                iconId = com.obdatec.utility.R.drawable.whatsapp_logo,
                itemName = "WhatsApp",
                withIconTint = false
            ),
            NavigationBarItemData(
                id = "4",
                iconId = R.drawable.app_icon,
                itemName = "Opus Player",
                iconSizeInDp = 24.dp,
                withIconTint = false
            ),
            NavigationBarItemData(
                id = "5",
                iconId = com.obdatec.utility.R.drawable.baseline_mic_none_24,
                itemName = "Recording"
            ),
            NavigationBarItemData(
                id = "6",
                iconId = com.obdatec.utility.R.drawable.whatsapp_logo,
                itemName = "WhatsApp",
                withIconTint = false
            ),
            NavigationBarItemData(
                id = "7",
                iconId = R.drawable.app_icon,
                itemName = "Opus Player",
                iconSizeInDp = 24.dp,
                withIconTint = false
            ),
            NavigationBarItemData(
                id = "8",
                iconId = com.obdatec.utility.R.drawable.baseline_mic_none_24,
                itemName = "Recording"
            ),
            NavigationBarItemData(
                id = "9",
                iconId = R.drawable.app_icon,
                itemName = "Opus Player",
                iconSizeInDp = 24.dp,
                withIconTint = false
            ),
            NavigationBarItemData(
                id = "10",
                iconId = com.obdatec.utility.R.drawable.baseline_mic_none_24,
                itemName = "Recording"
            ),
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the splash screen library requires.
        installSplashScreen()
        window.decorView

        super.onCreate(savedInstanceState)

        // Uses the premium status known at this moment. An UNKNOWN status, before the billing
        // query returns, is treated as not premium and clamped to the narrower range.
        checkIfSpeedRangeAreInLimitsAndFixIt((application as OpusPlayerApp).premiumVersionStatus == OpusPlayerApp.PremiumVersionStatus.PREMIUM)


        NATIVE_AD_UNIT_ID = resources.getString(R.string.native_ad_unit_id)


        // The delete and modify callbacks clear updateOnResume so the pause caused by the system
        // dialog does not reset listUpdated. The media permission request runs only on API 33+.
        // The dateProvider lambda re-reads the stored method on each call. "FROM_NAME" gives the
        // name-based provider, "FROM_FILE_DATE" the backup provider, and any other value gives
        // null.
        mediaListScreen = MediaListScreen(
            componentActivity = this,
            onLaunchingDeleteRequest = {
                updateOnResume = false
            },
            onLaunchingModifyRequest = {
                updateOnResume = false
            },
            userPreferenceDataSource = UserPreferencesDataSource {
                settingDataStore
            },
            requestMediaPermission = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionRequester?.requestImagesAndVideosPermissions()
                }
            },
            openAppSettings = {
                permissionRequester?.openAppSettingsForMedia()
            },
            withAudioPlayerSpeedControl = { withSpeedController() },
            dateProvider = {
                when(dateExtractionMethod()) {
                    "FROM_NAME" -> { DefaultDateFromStringProvider() }
                    "FROM_FILE_DATE" -> { BackupDefaultDateFromStringProvider() }
                    else -> { null }
                }
            },
            generalDao = OpusPlayerDatabaseImpl.getInstance(this).getGeneralDao()
        )

        // Registered right after construction, before the consent and permission flows can trigger
        // anything on the screen.
        mediaListScreen.registerLaunchers()

        // Created after mediaListScreen so the partial-permission listener below can reach its
        // settings view model.
        permissionRequester = GeneralPermissionRequesterWithInfoMessages(
            this,
            PERMISSIONS,
            PERMISSION_REQUEST_CODE
        )
        // The non-null assertion holds because the requester was assigned on the line above.
        permissionRequester!!.setInformUserSystem(AppUtility.DialogInformUserSystem(
            AppUtility.ReadAudioAndWriteStorageInformUserSystemTextProvider(this)
        ))
        permissionRequester?.setOnPhotoAndVideoPartialPermissionGrantedListener(
            object : GeneralPermissionRequesterWithInfoMessages.OnPhotoAndVideoPartialPermissionGrantedListener {
                override fun onPartialPermissionGranted() {
                    // Records partial photo and video access. onResume re-syncs this flag on API
                    // 34+.
                    mediaListScreen.settingsViewModel.setPartialMediaAccessGranted(true)
                }
            }
        )



        // Startup order is consent, then permissions, then the premium offer repository swap and
        // initializeUI. initializeUI is called only from the all-permissions-granted listener, so
        // the Compose content is not set until every permission is granted.
        requestConsent () {
            if (!permissionAlreadyRequested) {
                permissionRequester?.let { requester ->
                    requestPermissions(
                        requester
                    ) {
                        mediaListScreen.swapToRealPremiumVersionProductOfferRepository()
                        initializeUI()
                    }
                }
            }
        }

    }

    /**
     * Premium allows 0.2 to 5.0 and non-premium allows 0.8 to 2.0. For example, a non-premium
     * stored maximum of 3.0 is rewritten to 2.0. Only the end that falls outside its bound is
     * rewritten. The writes run asynchronously in lifecycleScope after the values were read with
     * runBlocking.
     */
    private fun checkIfSpeedRangeAreInLimitsAndFixIt(isPremium: Boolean) {
        val minSpeed = speedControlMinSpeed()
        val maxSpeed = speedControlMaxSpeed()
        val minimumAllowed = if (isPremium) 0.2f else 0.8f
        val maximumAllowed = if (isPremium) 5.0f else 2.0f
        if (minSpeed < minimumAllowed) {
            lifecycleScope.launch {
                settingDataStore.edit { settings ->
                    MinSpeedPreferenceUpdate(minimumAllowed)(settings)
                }
            }
        }
        if (maxSpeed > maximumAllowed) {
            lifecycleScope.launch {
                settingDataStore.edit { settings ->
                    MaxSpeedPreferenceUpdate(maximumAllowed)(settings)
                }
            }
        }
    }

    /**
     * Branches on the app's premium status. PREMIUM continues at once with no consent dialog.
     * NOT_PREMIUM goes through the first-consent listener's ad path. UNKNOWN asks billing for
     * purchases and lets the same listener decide. Both the consent action and the listener
     * receive onConsentGathered, so either can continue the chain.
     */
    private fun requestConsent(
        onConsentGathered: () -> Unit
    ) {
        val activity = this

        val requestConsentAction = GoogleRequestConsentActionImpl(
                activity,
                object : OnPurchasePremiumVersion() {
                    override fun onPremiumVersionNotPurchased(): Boolean {
                        return true
                    }

                    // Only records the purchase. This callback does not continue the startup chain
                    // itself.
                    override fun onPremiumVersionPurchased(): Boolean {
                        (application as OpusPlayerApp).premiumVersionStatus =
                            OpusPlayerApp.PremiumVersionStatus.PREMIUM
                        return true
                    }
                },
                onConsentGathered
            )

        val firstConsentPremiumListener = FirstConsentPremiumListener(
            activity,
            requestConsentAction,
            onConsentGathered
        )

        when((application as OpusPlayerApp).premiumVersionStatus) {
            OpusPlayerApp.PremiumVersionStatus.PREMIUM -> {
                onConsentGathered()
            }
            OpusPlayerApp.PremiumVersionStatus.NOT_PREMIUM -> {
                firstConsentPremiumListener.showAds()
            }
            OpusPlayerApp.PremiumVersionStatus.UNKNOWN -> {
                (application as OpusPlayerApp).premiumVersionInAppBilling.queryPurchasedPremium(
                    firstConsentPremiumListener
                )
            }
        }

    }

    /**
     * The flag is set before the request so repeated consent callbacks do not start another one.
     * Each call replaces the requester's all-granted listener.
     */
    private fun requestPermissions(
        permissionRequester: GeneralPermissionRequesterWithInfoMessages,
        onPermissionGranted: () -> Unit
    ) {
        permissionAlreadyRequested = true
        permissionRequester.setOnAllPermissionsGrantedListener {
            onPermissionGranted()
        }
        permissionRequester.requestPermissions()
    }

    private fun initializeUI() {
        // Read once before deciding. The view model outlives configuration changes, so a recreated
        // activity does not show the interstitial again.
        val interstitialDecisionMade = mediaListActivityViewModel.interstitialDecisionMade.value
        // When the intent asks for a conversion, content is shown at once and the decision is
        // marked without any interstitial. Otherwise the decision is marked before the ad is
        // requested, so re-entering this path shows content directly. Content is revealed from the
        // helper's completion callback.
        if (!AppUtility.checkIfThereIsConversionToBeMade(this, intent)) {
            if (!interstitialDecisionMade)
            {
                mediaListActivityViewModel.markInterstitialDecisionMade()
                InterstitialShowHelper().showInterstitialOrContinue(
                    interstitialAdWrapper = (application as OpusPlayerApp).interstitialAdWrapper,
                    premiumVersionStatusHolder = application as OpusPlayerApp,
                    activity = this,
                    timeOutMS = INTERSTITIAL_TIME_OUT,
                    minDelayMS = INTERSTITIAL_MIN_DELAY_TIME
                ) {
                    mediaListActivityViewModel.signalShowMainContent()
                }
            } else {
                mediaListActivityViewModel.signalShowMainContent()
            }
        } else {
            mediaListActivityViewModel.signalShowMainContent()
            mediaListActivityViewModel.markInterstitialDecisionMade()
        }
        // The first lambda opens the settings dialog. The second loads premium offers before
        // showing the upgrade dialog, so the dialog opens with a load already started.
        val menuManager = MenuManager(
            this,
            PrivacyButtonOnGoogleGDPRPremiumShowAdsListener(
                this,
                PrivacyButtonOnPurchasePremiumVersion()
            ),
            {
                mediaListActivityViewModel.setSettingsDialogVisibility(true)
            },
            {
                mediaListScreen.premiumOfferViewModel.loadOffers()
                mediaListActivityViewModel.setUpgradeToPremiumDialogVisibility(true)
            }
        )

        // Stored in the view model and invoked from onResume. The first argument is true when the
        // list has not been marked updated since the last pause.
        mediaListActivityViewModel.setOnResumeActivityCallback {
            mediaListScreen.onResume(
                !mediaListActivityViewModel.listUpdated.value,
                ::onListUpdated,
                ::onListNotUpdated
            )
        }

        // The wrapper's callback and the immediate refresh both clear the position map, so ad
        // slots are refilled from the fresh ad list.
        mediaListActivityViewModel.setNativeAdWrapper(
            NativeAdWrapper(
                this,
                NATIVE_AD_UNIT_ID
            )
        ) {
            mediaListActivityViewModel.refreshNativeAds {
                indexedPositionManager.clearMap()
            }
        }
        mediaListActivityViewModel.refreshNativeAds {
            indexedPositionManager.clearMap()
        }

        // The new-intent callback is registered before the launch intent is processed. For the
        // launch intent, onNewItemCreated receives false as its second argument.
        setMediaListManagerOnNewIntentCallback(mediaListScreen)
        mediaListScreen.onNewItemCreated(
            this.intent,
            false,
            ::onListUpdated,
            ::onListNotUpdated,
        )

        setContent {

            val showMainContent = mediaListActivityViewModel.showMainContent.collectAsState().value

            val searching = (
                mediaListScreen.listViewModel.status.collectAsState().value == ListManagerStatus.SEARCHING)

            val nativeAds = mediaListActivityViewModel.nativeAds.collectAsState().value
            // Reassigned on every composition so the position manager always pulls from the latest
            // collected ad list.
            indexedPositionManager.itemProvider = (
                FromListNativeAdsItemProvider(
                    nativeAds = nativeAds,
                    getNextIndex = { mediaListActivityViewModel.getNextAdIndex() }
                )
            )

            val isFullScreenAdShown = mediaListActivityViewModel.isFullScreenAdShown.collectAsState().value

            val activityUiState = baseActivityViewModel.uiState.collectAsState()

            // Nothing is composed while preferences are loading. Any state other than Loading must
            // be Success, or the cast on the next line throws.
            if (activityUiState.value is ActivityUiState.Loading) return@setContent
            val userPreferences: UserPreferences = (activityUiState.value as ActivityUiState.Success).userPreferences

            val categoryIconPaths =
                mediaListActivityViewModel.categoryIconPaths.collectAsState(
                    initial = emptyList()
                ).value

            val listSourceSelected =
                mediaListScreen.mediaListScreenViewModel.listSourceSelected.collectAsState().value

            val navEntries = mediaListScreen.getNavigationEntryList(this@MediaListScreenActivity)

            // An empty selected id falls back to the first navigation entry. The entry list must
            // not be empty, or first() throws.
            val dynamicListSourceSelectedId =
                mediaListScreen.mediaListScreenViewModel.dynamicListSourceSelectedId.collectAsState().value.ifEmpty {
                    navEntries.first().navData.id
                }

            val dynamicListSourceSelected =
                mediaListScreen.getDynamicListSourceSelected(navEntries)


            // Keyed on the dynamic source's class rather than the instance. A new instance of the
            // same type does not restart the controller setup, but a change of source, id or type
            // does.
            LaunchedEffect(listSourceSelected, dynamicListSourceSelectedId, dynamicListSourceSelected?.javaClass) {
                ListControllerSetter(
                    this@MediaListScreenActivity, dynamicListSourceSelected,
                    listSourceSelected
                    ).run()
            }

            // A rename notice is shown only for sources where files are not renamed. Otherwise the
            // message is null.
            val fileNameExtraText =
                if (!mediaListScreen.isFileRenamedOnListSource(dynamicListSourceSelected, listSourceSelected)) {
                    stringResource(com.obdatec.utility.R.string.file_not_renamed)
                } else {
                    null
                }


            OpusPlayerTheme(
                darkTheme = userPreferences.darkTheme.isDarkThemeSet(),
                dynamicColor = userPreferences.dynamicColors
            ) {
                // The content object is constructed and immediately invoked. The selected id is
                // passed inside a Ref.ObjectRef holder.
                MediaListScreenExpandedMediaContent(
                    activity = this@MediaListScreenActivity,
                    dynamicNavigationEntryList = navEntries,
                    categoryIconList = categoryIconPaths,
                    menuManager = menuManager,
                    showMainContent = showMainContent,
                    renameDialogMessage = fileNameExtraText,
                    dynamicListSourceSelected = dynamicListSourceSelected,
                    listSourceSelected = listSourceSelected,
                    dynamicListSourceSelectedId = Ref.ObjectRef<String>().apply { element = dynamicListSourceSelectedId },
                    isFullScreenAdShown = isFullScreenAdShown,
                    isMediaListSearching = searching,
                )()
            }
        }

    }


    /**
     * Returns true if any entry already points at the candidate folder. Paths are compared after
     * trimming trailing slashes and lowercasing, and null becomes "". Document-based sources match
     * on the tree document id, or else on the last path segment alone. For
     * "/storage/emulated/0/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Audio", the
     * candidate id is "primary:android/media/…/whatsapp audio". Any tree ending in "/WhatsApp
     * Audio" then matches through its last segment. Media store sources never match.
     */
    fun isWaPathAlreadyAddedIn(entries: List<NavigationEntry>, candidatePath: String): Boolean {
        fun norm(s: String?): String = s?.trimEnd('/')?.lowercase() ?: ""

        val candNorm = norm(candidatePath)
        val candDocId = absolutePathToDocIdLike(candidatePath)?.lowercase()

        return entries.any { entry ->
            when (val ls = entry.listSource) {
                is ListSource.FileDirectory -> {
                    norm(ls.directoryFilePath) == candNorm
                }

                is ListSource.SqliteDatabase -> {
                    when (ls.addressType) {
                        AddressType.FILE_PATH -> {
                            // confronto normale su percorso relativo
                            norm(ls.fixedRelativePathFilter) == candNorm
                        }
                        AddressType.DOCUMENT_FILE_URI -> {
                            val relIdNorm = ls.fixedRelativePathFilter
                                ?.let { safeTreeDocId(it) }      // es. "primary:WhatsApp No Lock/Media/WhatsApp Audio"
                                ?.lowercase()

                            // match esatto su docId oppure match sull'ultimo segmento
                            (relIdNorm != null && candDocId != null && relIdNorm == candDocId) ||
                                    (lastSegment(relIdNorm) == lastSegment(candNorm))
                        }
                        AddressType.MEDIA_STORE_URI -> false
                    }
                }

                is ListSource.DocumentFileFolder -> {
                    // costruisco un docId relativo dal tree per confrontarlo col candidato
                    val entryDocId = ls.folderUri?.toString()
                        ?.let { safeTreeDocId(it) }      // es. "primary:WhatsApp No Lock/Media/WhatsApp Audio"
                        ?.lowercase()
                    (entryDocId != null && candDocId != null && entryDocId == candDocId) ||
                            (lastSegment(entryDocId) == lastSegment(candNorm))
                }

                is ListSource.MediaStore -> false

                ListSource.Empty -> false
            }
        }
    }

    /**
     * getTreeDocumentId throws for strings that are not tree URIs. runCatching turns that into
     * null, and the comparison then falls back to last segments.
     */
    private fun safeTreeDocId(uriStr: String): String? {
        return runCatching {
            DocumentsContract.getTreeDocumentId(Uri.parse(uriStr)).removePrefix("document/")
        }.getOrNull()
    }

    /**
     * The default argument of substringAfter returns the whole string when there is no colon.
     * "primary:A/B/C/" gives "C", and "foo" gives "foo".
     */
    private fun lastSegment(pathOrDocId: String?): String? {
        if (pathOrDocId.isNullOrBlank()) return null
        val s = pathOrDocId.trimEnd('/')
        // da docId: "primary:WhatsApp No Lock/Media/WhatsApp Audio" -> "WhatsApp Audio"
        val afterColon = s.substringAfter(':', s)
        return afterColon.substringAfterLast('/')
    }

    private fun absolutePathToDocIdLike(absPath: String): String? {
        // Esempio atteso: /storage/grantdomain/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Audio
        // oppure:        /storage/emulated/0/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Audio
        val p = absPath.removePrefix("file://")
        if (p.startsWith("/storage/emulated/0/")) {
            val rel = p.removePrefix("/storage/emulated/0/").trimStart('/')
            return "primary:$rel"
        }
        val m = Regex("^/storage/([^/]+)/(.+)$").find(p) ?: return null
        val vol = m.groupValues[1]   // es. "grantdomain"
        val rel = m.groupValues[2]   // percorso relativo allo storage
        return "$vol:$rel"            // forma simile a docId ma non tipica del provider; sarà confrontata col lastSegment
    }



    private fun setMediaListManagerOnNewIntentCallback(
        mediaListScreen: MediaListScreen
        ) {
        // Without a pending conversion, the new item is added and the recordings source is
        // selected. Otherwise the conversion is started. A null intent is only logged.
        // IllegalArgumentException is caught and printed, while other exceptions propagate to
        // onNewIntent.
        mediaListActivityViewModel.setOnNewIntentCallback { newIntent ->
            try {
                newIntent?.let { intent ->
                    val recordIntentExtr = NewRecordIntentExtractor(intent)
                    val newRecordUriStr = recordIntentExtr.newRecordUri
                    val newRecordPath = recordIntentExtr.newRecordFilePath
                    val imageResourceId = recordIntentExtr.imageResourceId
                    val newRecordImagePath = recordIntentExtr.imageFilePath
                    val newRecordImageUriStr = recordIntentExtr.imageUri
                    val withVideoTrack = recordIntentExtr.withVideoTrack
                    println("DMESSAGE: new record uri: $newRecordUriStr new record file path: $newRecordPath image resource id: $imageResourceId image file path: $newRecordImagePath image uri: $newRecordImageUriStr with video track: $withVideoTrack")
                    if (!AppUtility.checkIfThereIsConversionToBeMade(this, intent))
                    {
                        mediaListScreen.onNewItemCreated(
                            intent,
                            !mediaListActivityViewModel.listUpdated.value,
                            ::onListUpdated,
                            ::onListNotUpdated,
                        )
                        mediaListScreen.mediaListScreenViewModel.selectListSource(ListSourceType.RECORDINGS)
                    } else {
                        mediaListScreen.startConversionIfNeeded(this, intent)
                    }
                }  ?: run {
                    println("MESSAGE: new intent null")
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Clears updateOnResume so returning from the viewer keeps the list state. The extra keys
     * "imageUri", "imageName" and "transitionName" must match what ShowImageActivity reads. With
     * no shared view, no transition name or options are added and the viewer starts without an
     * animation.
     */
    fun startShowImageActivity(mediaItem: MediaItem, sharedView: View?) {
        updateOnResume = false
        val intent =
            Intent(
                this,
                ShowImageActivity::class.java
            )

        intent.putExtra("imageUri", mediaItem.address)
        intent.putExtra("imageName", mediaItem.data.displayName)

        sharedView?.let {
            intent.putExtra("transitionName", sharedView.transitionName)
        }

        val options =
            sharedView?.let {
                ActivityOptionsCompat.
                    makeSceneTransitionAnimation(
                        this,
                        sharedView,
                        sharedView.transitionName)
            }
        println("DMESSAGE: startShowImageActivity ${sharedView?.transitionName}")

        startActivity(
            intent,
            options?.toBundle()
        )
    }

    /**
     * Both overloads ignore the source and ask the shared selector, so ad slots are the same for
     * every list source.
     */
    fun insertNativeAdsAtTheIndex(listSourceSelected: ListSourceType, index: Int): Boolean {
        return nativeAdsIndexSelector.isIndexSuitable(index)
    }

    private fun insertNativeAdsAtTheIndex(listSourceSelected: ListSource, index: Int): Boolean {
        return nativeAdsIndexSelector.isIndexSuitable(index)
    }

    /**
     * Passed as a callback reference to MediaListScreen. It marks the list as updated until the
     * next pause that does not have updateOnResume cleared.
     */
    fun onListUpdated() {
        mediaListActivityViewModel.setListUpdated(true)
    }

    /**
     * Intentionally empty callback passed alongside onListUpdated.
     */
    fun onListNotUpdated() {
    }

    override fun onResume() {

        super.onResume()
        // On API 34+, the partial-access flag is re-synced in both directions each time the
        // activity resumes, since the user can change the selection outside the app.
        if (permissionRequester != null &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (permissionRequester!!.isPartialMediaAccessGranted) {
                mediaListScreen.settingsViewModel.setPartialMediaAccessGranted(true)
            } else {
                mediaListScreen.settingsViewModel.setPartialMediaAccessGranted(false)
            }
        }
        // Blocks the main thread for the first value of the UI state. While preferences are still
        // loading the result is null and the audio output is left unchanged.
        val isCallSpeakerOutputEnabled = runBlocking {
            baseActivityViewModel.uiState.first().let {
                if (it !is ActivityUiState.Loading) {
                    val userPreferences: UserPreferences = (it as ActivityUiState.Success).userPreferences
                    userPreferences.callSpeakerOutput
                } else {
                    null
                }
            }
        }
        isCallSpeakerOutputEnabled?.let { speaker ->
            if (speaker) {
                mediaListScreen.audioPlayerViewModel.setVoiceCallAudioOutput()
            } else {
                mediaListScreen.audioPlayerViewModel.setMusicAudioOutput()
            }
        }
        // The resume callback installed by initializeUI runs after the premium refresh and
        // conversion check. Native ads are then reloaded, since onPause destroys them.
        mediaListScreen.premiumOfferViewModel.refreshPremium()
        mediaListScreen.startConversionIfNeeded(this, intent)
        mediaListActivityViewModel.onResumeCallback.value.invoke()
        mediaListActivityViewModel.refreshNativeAds {
            indexedPositionManager.clearMap()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Forwards to the callback that initializeUI stores in the view model.
        mediaListActivityViewModel.onNewIntentCallback.value.invoke(intent)
    }

    override fun onPause() {
        super.onPause()
        // The flag is read before being reset. When it is still true, listUpdated is cleared so
        // the next resume callback asks the screen to update. After a hand-off that cleared it,
        // listUpdated keeps its value.
        if (updateOnResume) {
            mediaListActivityViewModel.setListUpdated(false)
        }
        // Ads are destroyed on every pause and reloaded in onResume.
        mediaListActivityViewModel.destroyAds()
        updateOnResume = true
        mediaListScreen.onActivityPaused()
    }

    override fun onDestroy() {

        super.onDestroy()
        mediaListScreen.onActivityDestroyed()
    }

    /**
     * If any shared-transition element is expanded, back collapses all of them, and this takes
     * priority over action mode. Otherwise back resets action mode, and the handler is enabled
     * only while action mode is active. The remembered lambdas are rebuilt only when their keys
     * change.
     */
    @Composable
    fun CloseDetailsViewerAndExitActionModeBackHandler(
        actionModeActivated: Boolean? = null,
        onActionModeElementsReset: (()-> Unit)? = null,
    ) {
        val mediaItemExpandedMap = LocalSharedTransitionAnimationExpandedElementsMap.current
        if (mediaItemExpandedMap != null && mediaItemExpandedMap.values.any { it.value }) {
            // Always true inside this branch, because the branch condition performs the same
            // check.
            val enableBackHandler = mediaItemExpandedMap.values.any { it.value }
            // collapses every expanded element on back
            val onBackHandler: () -> Unit = remember(mediaItemExpandedMap) {
                {
                    if (mediaItemExpandedMap.values.any { it.value }) {
                        mediaItemExpandedMap.forEach {
                            it.value.value = false
                        }
                    }
                }
            }
            BackHandler(
                enabled = enableBackHandler,
                onBack = onBackHandler
            )
        } else {
            val onBack: () -> Unit = remember(actionModeActivated, onActionModeElementsReset) {
                {
                    if (actionModeActivated == true)
                        onActionModeElementsReset?.invoke()
                }
            }
            BackHandler(
                enabled = (actionModeActivated == true),
                onBack = onBack
            )
        }
    }

    /**
     * Order is settings, privacy settings if requested, more apps, rate, share, then upgrade and
     * manage subscription when requested. This yields four to seven options.
     */
    fun getMenuOptionsUiData(
        context: Context,
        menuManager: MenuManager,
        withPrivacySettings: Boolean,
        withUpGradeToPremium: Boolean,
        withManageSubscription: Boolean): List<MenuOptionUiData> {
            val settings = MenuOptionUiData(
                title = context.resources.getString(com.obdatec.utility.R.string.settings),
                action = SettingsAction(menuManager)
            ) {
                Icon(imageVector = Icons.Default.Settings, contentDescription = null)
            }
            val privacySettings = MenuOptionUiData(
                title = context.resources.getString(R.string.privacy_settings),
                action = PrivacyOptionAction(menuManager)
            ) {
                Icon(imageVector = Icons.Default.Lock, contentDescription = null)
            }
            val moreApps = MenuOptionUiData(
                title = context.resources.getString(R.string.more_apps),
                action = MoreAppsAction(menuManager)
            ) {
                Icon(imageVector = Icons.Default.List, contentDescription = null)
            }
            val rateThisApp = MenuOptionUiData(
                title = context.resources.getString(R.string.rate_this_app),
                action = RateAction(menuManager)
            ) {
                Icon(imageVector = Icons.Default.Star, contentDescription = null)
            }
            val shareFriend = MenuOptionUiData(
                title = context.resources.getString(R.string.share_with_freinds),
                action = { menuManager.shareThisApp() }
            ) {
                Icon(imageVector = Icons.Default.Share, contentDescription = null)
            }
            val upgradeToPremium = MenuOptionUiData(
                title = context.resources.getString(R.string.upgrade_to_premium),
                action = { menuManager.upgradeToPremium() }
            ) {
                Icon(imageVector = Icons.Default.ShoppingCart, contentDescription = null)
            }
            val manageSubscription = MenuOptionUiData(
                title = context.resources.getString(R.string.manage_subscription),
                action = ManageSubscriptionAction(menuManager)
            ) {
                Icon(imageVector = Icons.Default.AccountCircle, contentDescription = null)
            }

            val baseOptions = mutableListOf<MenuOptionUiData>().apply {
                add(settings)
                if (withPrivacySettings) add(privacySettings)
                add(moreApps)
                add(rateThisApp)
                add(shareFriend)
            }

            if (withUpGradeToPremium) baseOptions.add(upgradeToPremium)
            if (withManageSubscription) baseOptions.add(manageSubscription)

            return baseOptions
    }

    /**
     * Order is delete, share, save, then add-to-category only when its callback is given.
     * listOfNotNull drops the missing option.
     */
    fun getActionModeActionsUiData(
        context: Context,
        shareSelectedItems: () -> Unit,
        deleteSelectedItems: () -> Unit,
        saveSelectedItems: () -> Unit,
        addSelectedItemsToCategory: (() -> Unit)? = null
    ): List<MenuOptionUiData> {
        val deleteOption = MenuOptionUiData(
            title = context.resources.getString(com.obdatec.utility.R.string.delete),
            action = deleteSelectedItems,
        ) {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = context.resources.getString(com.obdatec.utility.R.string.delete)
            )
        }
        val shareOption = MenuOptionUiData(
            title = context.resources.getString(com.obdatec.utility.R.string.share),
            action = shareSelectedItems,
        ) {
            Icon(
                imageVector = Icons.Default.Share,
                contentDescription = context.resources.getString(com.obdatec.utility.R.string.share)
            )
        }
        val saveOption = MenuOptionUiData(
            title = context.resources.getString(com.obdatec.utility.R.string.save),
            action = saveSelectedItems,
        ) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = context.resources.getString(com.obdatec.utility.R.string.save)
            )
        }
        val addToCategoryOption = if (addSelectedItemsToCategory != null) {
             MenuOptionUiData(
                title = context.resources.getString(com.obdatec.utility.R.string.add_to_category),
                action = addSelectedItemsToCategory,
            ) {
                 Icon(
                     imageVector = Icons.Default.Add,
                     contentDescription = context.resources.getString(com.obdatec.utility.R.string.add_to_category)
                 )
             }
        } else null
        return listOfNotNull(deleteOption, shareOption, saveOption, addToCategoryOption)
    }

    /**
     * Returns a composable builder that gives every stream type a share menu, which shares through
     * the list view model without a target activity class.
     */
    fun getActionMenuForDetailsViewer(): @Composable (
        modifier: Modifier,
        mediaItem: MediaItem,
    ) -> Unit = { modifier, mediaItem ->
        if (mediaItem.streamType == StreamType.IMAGE) {

            getShareActionMenu(mediaItem) { item ->
                mediaListScreen.listViewModel.shareMediaItem(
                    mediaItem = item,
                    activityClass = null
                )
            }(modifier)

        } else {

            getShareActionMenu(mediaItem) { item ->
                mediaListScreen.listViewModel.shareMediaItem(
                    mediaItem = mediaItem,
                    activityClass = null
                )
            }(modifier)

        }
    }

    fun actionMenuProvider(
        mediaListScreen: MediaListScreen,
        mediaItem: MediaItemContainerData,
        withSaveFeature: Boolean = true
    ): @Composable (
        modifier: Modifier
    ) -> Unit {
        // Null when the save feature is off, so the menus receive no copy action.
        val copyItem =
            if (withSaveFeature) {
                {
                        item: MediaItemContainerData ->
                    mediaListScreen.startServiceToCopyMediaItems(
                        listOf(item)
                    )
                }

            } else {
                null
            }

        // Images and audio get their own menus. Every other stream type falls through to the video
        // menu. In each menu, sharing first schedules an ad whose start clears updateOnResume and
        // flags the full-screen ad, then starts the share right away.
        if (mediaItem.mediaItem.streamType == StreamType.IMAGE) {

            return getImageActionMenu(
                mediaItemContainerData = mediaItem,
                deleteMediaItem = { item ->
                    mediaListScreen.mediaListScreenViewModel.setMediaItemToBeDeleted(item)
                },
                shareMediaItem = { item ->
                    showAdOnActivityResumed(
                        onShowingAds = {
                            updateOnResume = false
                            mediaListActivityViewModel.setFullScreenAdShown(true)
                        },
                        onShowAdCompleted = {
                            mediaListActivityViewModel.setFullScreenAdShown(false)
                        }
                    )
                    mediaListScreen.listViewModel.shareMediaItem(
                        mediaItem = item.mediaItem,
                        activityClass = null
                    )
                },
                renameMediaItem = { item ->
                    mediaListScreen.mediaListScreenViewModel.setMediaItemToBeRenamed(item)
                },
                copyMediaItem = copyItem
            )

        }

        if (mediaItem.mediaItem.streamType == StreamType.AUDIO) {

            // The audio menu adds the image-for-conversion action, which clears updateOnResume
            // before leaving for image selection.
            return getAudioActionMenu(
                mediaItemContainerData = mediaItem,
                addImageToAudio = { item ->
                    updateOnResume = false
                    mediaListScreen.startSelectImageActivityForAudio2VideoConversion(item.mediaItem)
                },
                deleteMediaItem = { item ->
                    mediaListScreen.mediaListScreenViewModel.setMediaItemToBeDeleted(item)
                },
                shareMediaItem = { item ->
                    showAdOnActivityResumed(
                        onShowingAds = {
                            updateOnResume = false
                            mediaListActivityViewModel.setFullScreenAdShown(true)
                        },
                        onShowAdCompleted = {
                            mediaListActivityViewModel.setFullScreenAdShown(false)
                        }
                    )
                    mediaListScreen.listViewModel.shareMediaItem(
                        mediaItem = item.mediaItem,
                        activityClass = null
                    )
                },
                renameMediaItem = { item ->
                    mediaListScreen.mediaListScreenViewModel.setMediaItemToBeRenamed(item)
                },
                copyMediaItem = copyItem
            )

        }

        // Reached for every stream type that is neither image nor audio.
        return getVideoActionMenu(
            mediaItemContainerData = mediaItem,
            deleteMediaItem = {
                    item ->
                mediaListScreen.mediaListScreenViewModel.setMediaItemToBeDeleted(item)
            },
            shareMediaItem = {
                    item ->
                showAdOnActivityResumed(
                    onShowingAds = {
                        updateOnResume = false
                        mediaListActivityViewModel.setFullScreenAdShown(true)
                    },
                    onShowAdCompleted = {
                        mediaListActivityViewModel.setFullScreenAdShown(false)
                    }
                )
                mediaListScreen.listViewModel.shareMediaItem(
                    mediaItem = item.mediaItem,
                    activityClass = null
                )
            },
            renameMediaItem = { item ->
                mediaListScreen.mediaListScreenViewModel.setMediaItemToBeRenamed(item)
            },
            copyMediaItem = copyItem
        )
    }
}
