/*
 * Shows an audio file received by intent in a player dialog, with an interstitial or banner ad
 * chosen from a persisted opening counter. When the intent carries a file URI, onCreate asks for
 * media permissions first; otherwise it goes straight to onCreateAfterPermissions. That method
 * shows a spinner until the source and duration are resolved, then builds the DialogScreen and the
 * Compose content. The content decides once, from the view model's counter, whether to show an
 * interstitial before revealing the player or a banner instead. onDestroy increments the counter,
 * so each finished opening advances the cycle.
 */
package com.cymeza.opusplayer3.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.ui.theme.OpusPlayerTheme
import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.compose_util.BannerAd
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.OpusPlayerBaseActivity
import com.cymeza.opusplayer3.Utility as OpusUtility
import com.cymeza.opusplayer3.ads.InterstitialShowHelper
import com.cymeza.opusplayer3.composeutility.SpeedControlSlider
import com.cymeza.opusplayer3.composeutility.ui.AudioPlayerSpeedControlUIData
import com.cymeza.opusplayer3.composeutility.ui.WithStandardAudioPlayerUI
import com.cymeza.opusplayer3.getSettingDataStore
import com.obdatec.audioplayer.android.composableui.AudioPlayerDialog
import com.obdatec.settings.android.data.Keys
import com.obdatec.utility.android.GeneralPermissionRequesterWithInfoMessages
import com.obdatec.utility.android.Utility
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@Preview(showBackground = true)
@Composable
fun GreetingPreview2() {
    OpusPlayerTheme {
        NotificationComponent(
            title = "Title",
            text = "Text",
            icon = R.drawable.baseline_done_46,
            iconTint = Color.Companion.White,
            actions = listOf(
                Action("", R.drawable.baseline_content_copy_24) {},
                Action("", R.drawable.baseline_play_arrow_24) {},
                Action("", R.drawable.baseline_stop_24) {},
            ),
            showProgressBar = false
        )
    }
}

class IntentActivity : OpusPlayerBaseActivity() {

    /**
     * Assigned only in the last callback given to getSourceAndDurationFromIntent, so it stays
     * uninitialized until that callback runs, or for good if it never does; onPause and onDestroy
     * check isInitialized for this reason.
     */
    private lateinit var dialogScreen: DialogScreen

    private lateinit var requester: GeneralPermissionRequesterWithInfoMessages

    /**
     * An interstitial is tried when the counter is divisible by this period. The counter starts at
     * -2, so the third opening (counter 0) gets one, then every fifth opening after it.
     */
    private val INTENT_INTERSTITIAL_PERIOD: Long = 5
    private val INTERSTITIAL_TIME_OUT = 3000L
    private val MINIMUM_DELAY_BEFORE_SHOWING_INTERSTITIAL = 600L
    /**
     * From TIRAMISU on, audio access is requested as READ_MEDIA_AUDIO, so the requested set
     * depends on the running SDK level; INTERNET is in both sets.
     */
    private val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.INTERNET)
    } else {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
    }
    /**
     * Each call blocks the calling thread until the first DataStore emission and falls back to
     * true when the setting is absent. DialogScreen gets this wrapped in a lambda, so it reads the
     * setting whenever it invokes it.
     */
    private val withSpeedController: () -> Boolean = {
        runBlocking {
            getSettingDataStore(this@IntentActivity).data.first()[Keys.AUDIO_PLAYER_SPEED_CONTROL] ?: true
        }
    }
    /**
     * Same blocking read as withSpeedController, with defaults of 0.8 and 2.0 when the min and max
     * settings are unset.
     */
    private val speedControlMinSpeed: () -> Float = {
        runBlocking {
            getSettingDataStore(this@IntentActivity).data.first()[Keys.AUDIO_PLAYER_SPEED_CONTROL_MIN_SPEED] ?: 0.8f
        }
    }
    private val speedControlMaxSpeed: () -> Float = {
        runBlocking {
            getSettingDataStore(this@IntentActivity).data.first()[Keys.AUDIO_PLAYER_SPEED_CONTROL_MAX_SPEED] ?: 2.0f
        }
    }

    /**
     * The factory gives the view model a CounterDataSource whose lambda resolves the settings
     * DataStore from this activity on each access, so the counter lives in the same store as the
     * settings.
     */
    private val activityViewModel: IntentActivityViewModel by viewModels {
        Utility.getFactory {
            IntentActivityViewModel(
                CounterDataSource { getSettingDataStore(this) }
            )
        }
    }

    class IntentActivityViewModel(private val counterDataSource: CounterDataSource) : ViewModel() {

        var _fileName: MutableStateFlow<String> = MutableStateFlow("")
        private val _showMainContent: MutableStateFlow<Boolean> = MutableStateFlow(false)
        val fileName : StateFlow<String> = _fileName.asStateFlow()
        val showMainContent : StateFlow<Boolean> = _showMainContent.asStateFlow()
        /**
         * Eager sharing starts reading the DataStore as soon as the view model exists. Null means
         * the first value has not arrived yet, and the content treats that as undecided: no ad
         * decision and no banner.
         */
        val counter: StateFlow<Long?> = counterDataSource.counter.stateIn(viewModelScope, SharingStarted.Eagerly, null)


        fun setFileName(name: String) {
            _fileName.value = name
        }

        fun signalShowMainContent() {
            _showMainContent.value = true
        }

        fun incrementCounter() {
            viewModelScope.launch {
                counterDataSource.incrementCounter()
            }
        }
    }

    /**
     * An IllegalArgumentException reaches the outer catch only from isFileUriIntent or the
     * permission request. Failures in the direct onCreateAfterPermissions call are caught by the
     * inner handler, which finishes without the toast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        try {
            if (with(Utility) { intent.isFileUriIntent() }) {
                requestReadPermission()
            }
            else {
                try {
                    onCreateAfterPermissions()
                } catch (e: Exception) {
                    finish()
                }
            }
        }
        catch (e : IllegalArgumentException) {
            Toast.makeText(this, resources.getString(R.string.error_cant_open), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun requestReadPermission() {

        createAndSetPermissionsRequester()
        requester.requestPermissions()

    }

    /**
     * Once every permission is granted, the listener runs the same setup as the non-URI path and
     * closes the activity if that setup throws. The explaining dialogs take their text from the
     * read-audio text provider.
     */
    private fun createAndSetPermissionsRequester() {
        requester =  GeneralPermissionRequesterWithInfoMessages(this,
            PERMISSIONS,
            1000
        ).apply {
            setOnAllPermissionsGrantedListener {
                try {

                    onCreateAfterPermissions()

                } catch (e: Exception) {
                    finish()
                }
            }
        }
        requester.setInformUserSystem(
            OpusUtility.DialogInformUserSystem(
                OpusUtility.OnlyReadAudioInformUserSystemTextProvider(this)
            )
        )
    }

    /**
     * Shows the spinner first, then passes three callbacks to getSourceAndDurationFromIntent. The
     * first finishes the activity, the second stores the audio file's name in the view model, and
     * the third builds dialogScreen before the second setContent reads it.
     */
    private fun onCreateAfterPermissions() {

        setContent {
            LoadingScreen()
        }
            OpusUtility.getSourceAndDurationFromIntent(
                this,
                intent,
                { finish() }, { audioFile -> activityViewModel.setFileName(audioFile.fileName) },
                { source, duration ->
                    dialogScreen = DialogScreen(
                        this, source, duration, { withSpeedController() })
                    // The speed settings are read once here, so later changes to them reach the UI
                    // only when this content is built again.
                    val audioPlayerSpeedControlUIData = AudioPlayerSpeedControlUIData(

                        withSpeedController(),
                        speedControlMinSpeed(),
                        speedControlMaxSpeed()
                    )
                    setContent {
                        IntentActivityContent(dialogScreen = dialogScreen, audioPlayerSpeedControlUIData = audioPlayerSpeedControlUIData)
                    }
                }
            )
    }

    @Composable
    private fun LoadingScreen() {
        Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }

    @Composable
    private fun IntentActivityContent(
        dialogScreen: DialogScreen,
        audioPlayerSpeedControlUIData: AudioPlayerSpeedControlUIData
    ) {
        val showMainContent = activityViewModel.showMainContent.collectAsState().value
        val counter = activityViewModel.counter.collectAsState().value
        // rememberSaveable keeps the flag across recreation such as rotation, so neither a new
        // counter emission nor a recreated activity runs the ad decision twice.
        val decisionMadeOnInterstitial = rememberSaveable { mutableStateOf(false) }
        println("DMESSAGE: Current counter value: " + counter)
        // Every INTENT_INTERSTITIAL_PERIOD-th opening tries an interstitial before the player is shown
        LaunchedEffect(counter) {
            // Returning on null lets the effect run again when the loaded value arrives, because
            // counter is its key.
            counter ?: return@LaunchedEffect
            if (decisionMadeOnInterstitial.value) {
                return@LaunchedEffect
            }
            decisionMadeOnInterstitial.value = true
            // Example: a counter of 5 gives 5 % 5 = 0 and tries the interstitial, while a counter
            // of 3 or -2 gives a nonzero remainder and reveals the player at once.
            if ((counter % INTENT_INTERSTITIAL_PERIOD) == 0L) {
                InterstitialShowHelper().showInterstitialOrContinue(
                    (this@IntentActivity.application as OpusPlayerApp).intentInterstitialAdWrapper,
                    this@IntentActivity.application as OpusPlayerApp,
                    this@IntentActivity,
                    INTERSTITIAL_TIME_OUT,
                    MINIMUM_DELAY_BEFORE_SHOWING_INTERSTITIAL
                ) {
                    activityViewModel.signalShowMainContent()
                }
            }
            else {
                activityViewModel.signalShowMainContent()
            }

        }

        val filename = activityViewModel.fileName.collectAsState().value

        val uiState = dialogScreen.premiumOfferViewModel.uiState.collectAsState().value
        val isPremium = uiState.isPremium
        val isLoading = uiState.isLoading

        // The banner goes to the openings that skip the interstitial. It never goes to premium
        // users or appears before the counter loads: a non-premium user with a counter of 3 gets 3
        // % 5 = 3, so true.
        val doShowAd = counter != null && (counter % INTENT_INTERSTITIAL_PERIOD) != 0L && !isPremium

        OpusPlayerTheme {
            IntentActivityInnerContent(
                dialogScreen,
                isPremium,
                isLoading,
                doShowAd,
                showMainContent,
                filename,
                audioPlayerSpeedControlUIData
            )
        }
    }

    @Composable
    private fun IntentActivityInnerContent(
        dialogScreen: DialogScreen,
        isPremium: Boolean,
        isLoading: Boolean,
        bannerMustBeShown: Boolean,
        showMainContent: Boolean,
        filename: String?,
        audioPlayerSpeedControlUIData: AudioPlayerSpeedControlUIData
    ) {
        // Bottom padding of the dialog, which leaves room for the banner. It survives
        // recomposition and changes only through the ad callbacks below.
        val bottomAdPadding: MutableState<Dp> = remember { mutableStateOf(0.dp) }
        val adView = dialogScreen.bannerAdWrapper.adView
        // Callbacks are registered and the ad is loaded only once premium status is known to be
        // false; no ad work starts while that status is still loading.
        if (!isPremium && !isLoading) {
            // The keyed remember rebuilds the callback when isPremium or bannerMustBeShown
            // changes, so the wrapper holds one that sees the current values. It sets 300.dp only
            // when its flag is true and the banner must be shown, and 0.dp otherwise.
            dialogScreen.bannerAdWrapper.setOnAdLoaded(remember(isPremium, bannerMustBeShown) {
                { true3dLoading: Boolean ->
                    if (!isPremium) {
                        bottomAdPadding.value = if (true3dLoading && bannerMustBeShown) {
                            300.dp
                        } else {
                            0.dp
                        }
                    }

                }
            })
            dialogScreen.bannerAdWrapper.setOnAdClosed(remember(isPremium) {
                { is3dLoading: Boolean ->
                    if (is3dLoading && !isPremium)
                        bottomAdPadding.value = 0.dp
                }
            })

            // Keyed on the adView instance, so the ad loads once per instance rather than on every
            // recomposition.
            LaunchedEffect(key1 = adView) {
                if (!isPremium)
                    dialogScreen.bannerAdWrapper.loadAd()
            }

        }

        // Keyed on Unit, so the ad is destroyed exactly once, when this content leaves
        // composition, whichever branch was shown.
        DisposableEffect(Unit) {
            onDispose { dialogScreen.bannerAdWrapper.destroyAd() }
        }

        if (showMainContent) {
            // A back press dismisses the dialog and finishes the activity, but touches outside do
            // not. The window slot holds the banner only when bannerMustBeShown.
            AudioPlayerDialog(
                modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 6.dp, bottom = bottomAdPadding.value),
                properties = DialogProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = false,
                    usePlatformDefaultWidth = false
                ),
                // Passed on as the card's close button, which calls onDismissRequest.
                rememberDialogWindow = true,
                withConfirmAndDiscardButtons = false,
                dialogTitle = {},
                audioPlayerUI = {
                    AudioPlayerDialogContent(filename, dialogScreen, audioPlayerSpeedControlUIData)
                },
                onDismissRequest = {
                    finish()
                },
                window = {
                    if (bannerMustBeShown)
                        BannerAd(adView = adView, modifier = Modifier.align(Alignment.BottomCenter))
                }
            )
        }
        else {
            LoadingScreen()
        }
    }


    /**
     * The player takes 8.5 of 10 weight units and the speed slider takes 1.5, both 160.dp high on
     * the same elevated surface colour. Without the slider, the player's weight alone fills the
     * row.
     */
    @Composable
    private fun ColumnScope.AudioPlayerDialogContent(
        filename: String?,
        screen: DialogScreen,
        data: AudioPlayerSpeedControlUIData
    ) {
        val height = 160
        val elevation = 16
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The player is given the activity's setVolumeControlStream, and voice-call output
            // changes are saved through the base activity's view model.
            WithStandardAudioPlayerUI(
                modifier = Modifier
                    .weight(8.5f)
                    .height(height.dp)
                    .background(
                        MaterialTheme.colorScheme.surfaceColorAtElevation(elevation.dp)
                    ),
                fileName = filename ?: "",
                audioPlayerViewModel = screen.audioPlayerViewModel,
                setAudioStream = this@IntentActivity::setVolumeControlStream,
                openList = {},
                onVoiceCallOutputChange = { baseActivityViewModel.saveVoiceCallState(it) }
            )
            if (data.withAudioPlayerSpeedControl) {
                SpeedControlSlider(
                    modifier = Modifier
                        .weight(1.5f)
                        .height(height.dp)
                        .background(
                            MaterialTheme.colorScheme.surfaceColorAtElevation(elevation.dp)
                        ),
                    viewModel = screen.audioPlayerViewModel,
                    minSpeed = data.minSpeed,
                    maxSpeed = data.maxSpeed
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (::dialogScreen.isInitialized)
            dialogScreen.onActivityPaused()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::dialogScreen.isInitialized)
            dialogScreen.onActivityDestroyed()
        // Counts this opening for the interstitial period. It runs on every destroy that is not a
        // configuration change and blocks, so the write completes before the activity goes and the
        // next opening reads the new value.
        if (!isChangingConfigurations) runBlocking {
            with(CounterDataSource { getSettingDataStore(this@IntentActivity) }) {
                incrementCounter()
            }
        }
    }
}
