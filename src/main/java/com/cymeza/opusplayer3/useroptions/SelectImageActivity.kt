/*
 * Lets the user pick an image for audio received through an intent, with image changes gated
 * behind premium status or a rewarded ad that unlocks them for half an hour. onCreate checks that
 * a shared or viewed URI can be opened and builds the PremiumChangeImageManager with callbacks
 * that read and write the reward time in the settings DataStore. It then wraps the image picker
 * around the locked feature and hands everything to showActivityContent. That method prepares the
 * intent for conversion, creates the view models, runs the unlock check and sets the Compose
 * content. An IllegalArgumentException raised while preparing ends the activity with a toast.
 */
package com.cymeza.opusplayer3.useroptions

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.cymeza.opusplayer3.ui.theme.OpusPlayerTheme
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.lifecycle.lifecycleScope
import com.cymeza.opusplayer3.ActivityUiState
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.OpusPlayerBaseActivity
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.composeutility.ui.AdsAndBuyPremiumFeatureLockedDialog
import com.cymeza.opusplayer3.getSettingDataStore
import com.cymeza.opusplayer3.medialist.MediaListScreenActivity
import com.cymeza.opusplayer3.medialist.isDarkThemeSet
import com.obdatec.feature.useroptions.android.model.SelectImageManager
import com.obdatec.feature.useroptions.android.model.WithLockedFeatureImageUriPicker
import com.obdatec.feature.useroptions.android.view.composableui.PremiumOffersDialog
import com.obdatec.feature.useroptions.android.view.composableui.SelectImageScreen
import com.obdatec.feature.useroptions.android.viewmodel.SelectImageScreenViewModel
import com.obdatec.feature.useroptions.model.ProductOffer
import com.obdatec.glidelibrary.android.composableui.ImagePickerUi
import com.obdatec.settings.model.UserPreferences
import com.obdatec.utility.LockedFeature
import com.obdatec.utility.android.Utility
import com.obdatec.utility.android.composableui.position.HtmlTextRes
import com.obdatec.utility.android.intent.ImagePathPicker
import com.obdatec.utility.file.SourceFromFile
import com.obdatec.voicerecorder.useroptions.LockedChangeImageFeatureViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Preview(showBackground = true)
@Composable
fun GreetingPreview6() {
    OpusPlayerTheme() {
    }
}

class SelectImageActivity : OpusPlayerBaseActivity() {

    private lateinit var selectImageScreen: SelectImageScreen

    /**
     * DataStore key holding the time of the last earned reward, in epoch milliseconds.
     */
    private val KEY_LAST_REWARD_TIME = longPreferencesKey("6_last_reward_time")
    /**
     * Half an hour, which the check below turns into 0.5 × 60 × 60 = 1800 seconds of unlocked use
     * after each reward.
     */
    private val PREMIUM_FEATURE_DURATION_IN_HOURS = 0.5


    private val selectImageActivityViewModel: SelectImageActivityViewModel by viewModels()


    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        val data: Uri? = Utility.retrieveUriFromIntent(intent)
        if (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_VIEW) {
            try {
                // Opens and closes the stream only to confirm the URI is readable; a null URI also
                // lands in the catch because of the non-null assertion.
                val inputStream = contentResolver.openInputStream(data!!)
                inputStream?.close()

            } catch (e: Exception) {
                // Clear the extras and URI when the data can't be opened
                intent.replaceExtras(Bundle())
                intent.data = null
            }
        }


        selectImageScreen = SelectImageScreen(this)

        val premiumVersionInAppBilling = (application as OpusPlayerApp).premiumVersionInAppBilling

        // The three callbacks connect the manager to this activity: the unlock check, the storing
        // of the reward time, and the purchase flag on the application object.
        val premiumChangeImageManager = PremiumChangeImageManager (
            activity = this,
            inAppBilling = premiumVersionInAppBilling,
            checkFeatureUnlocked = { callback ->
                lifecycleScope.launch {
                    // Reads one snapshot of the settings; first() suspends until the DataStore
                    // emits.
                    val preferences = getSettingDataStore(this@SelectImageActivity).data.first()
                    // A missing key becomes 0, so the elapsed time is huge and only premium status
                    // can unlock.
                    val lastReward = preferences[KEY_LAST_REWARD_TIME] ?: 0L
                    val isPremium = ((application as OpusPlayerApp).premiumVersionStatus ==
                            OpusPlayerApp.PremiumVersionStatus.PREMIUM)
                    // Example: a reward 1,000,000 ms ago gives 1000 s, which is under 1800, so
                    // isLastRewardTooOld is false and the callback receives true.
                    val isLastRewardTooOld = isPremiumFeatureStillAvailable(lastReward, System.currentTimeMillis()) == false
                    callback(isPremium || !isLastRewardTooOld)
                }

            },
            onUserReward = {
                lifecycleScope.launch {
                    // Stores the time of the reward so later checks measure the half hour from it.
                    getSettingDataStore(this@SelectImageActivity).edit { settings ->
                        settings[KEY_LAST_REWARD_TIME] = System.currentTimeMillis() // timestamp ms
                    }
                }
            },
            onPurchasePremiumVersion = {
                (application as OpusPlayerApp).premiumVersionStatus =
                    OpusPlayerApp.PremiumVersionStatus.PREMIUM
            }
        )
        // The picker needs the feature as a LockedFeature, so it is passed through the manager
        // rather than created again.
        val premiumFeature = premiumChangeImageManager.premiumFeature as LockedFeature

        val imageUriPicker = WithLockedFeatureImageUriPicker(
            lockedFeature = premiumFeature,
            componentActivity = this,
            onlyImages = true,
            pathType = ImagePathPicker.PathType.URI
        )


        val lockedChangeImageFeatureViewModel: LockedChangeImageFeatureViewModel by viewModels { Utility.getFactory(
            viewModelConstructor = {
                LockedChangeImageFeatureViewModel(premiumChangeImageManager)
            }
        )}
        // The factory runs only when no instance exists in the store, so a retained view model is
        // given the manager of the current activity here.
        lockedChangeImageFeatureViewModel.setPremiumChangeImageManager(premiumChangeImageManager)


        try {
            // Only exceptions thrown synchronously while preparing reach this catch; those thrown
            // later inside the Compose content do not.
            showActivityContent(
                imageUriPicker = imageUriPicker,
                premiumChangeImageManager = premiumChangeImageManager,
                lockedFeatureViewModel = lockedChangeImageFeatureViewModel
            )
        }
        catch (e: IllegalArgumentException) {
            // Shows a toast and closes the task when the intent holds no usable audio source.
            Toast.makeText(this, resources.getString(R.string.no_audio_track_found), Toast.LENGTH_LONG).show()
            finishAndRemoveTask()
        }

    }



    private fun showActivityContent(imageUriPicker: WithLockedFeatureImageUriPicker,
                                    premiumChangeImageManager: PremiumChangeImageManager,
                                    lockedFeatureViewModel: LockedChangeImageFeatureViewModel) {
        // Repeats the readability check because this method reads the intent independently of
        // onCreate.
        val data: Uri? = Utility.retrieveUriFromIntent(intent)
        val isExternalLaunch = (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_VIEW)

        if (isExternalLaunch) {
            try {
                val inputStream = contentResolver.openInputStream(data!!)
                inputStream?.close()

            } catch (e: Exception) {
                // Clear the extras and URI when the data can't be opened
                intent.replaceExtras(Bundle())
                intent.data = null
            }
        }

        // Can throw IllegalArgumentException, which leaves this method and is handled in onCreate.
        val selectImageManager = getSelectImageManager(intent)

        val selectImageViewModel: SelectImageScreenViewModel by viewModels { Utility.getFactory(
            viewModelConstructor = {
                SelectImageScreenViewModel(imageUriPicker, selectImageManager, R.drawable.op3_video_image)
            }
        )
        }

        // The factory runs only when the store has no instance, so after recreation the retained
        // view model would still hold the picker of the destroyed activity; this assignment points
        // it at the current one.
        selectImageViewModel.imageUriPicker = imageUriPicker

        // Runs before the content is set; its result reaches the UI later through the manager's
        // callbacks.
        premiumChangeImageManager.checkFeatureUnlocked()

        setContent {
            val baseActivityUiState by baseActivityViewModel.uiState.collectAsState()
            // Nothing is drawn while the base preferences load; recomposition draws the screen
            // once the state changes.
            if (baseActivityUiState is ActivityUiState.Loading) return@setContent
            // Any state other than Loading is treated as Success.
            val success = baseActivityUiState as ActivityUiState.Success
            val userPreferences: UserPreferences = success.userPreferences

            OpusPlayerTheme (
                darkTheme = userPreferences.darkTheme.isDarkThemeSet(),
                dynamicColor = userPreferences.dynamicColors
            ) {
                Surface(
                    modifier = Modifier.Companion.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {

                    val isFeatureLocked by lockedFeatureViewModel.isFeatureLocked.collectAsState()

                    val premiumVersionUiState by selectImageScreen.premiumOfferViewModel.uiState.collectAsState()
                    val isPremium: Boolean = premiumVersionUiState.isPremium
                    // The offers go through removeOlderOffer, an extension from the app's Utility
                    // object that is in scope only inside with.
                    val productOffers: List<ProductOffer> = with(com.cymeza.opusplayer3.Utility) { premiumVersionUiState.offers.removeOlderOffer() }



                    val isGetMorePointsDialogVisible by lockedFeatureViewModel.isDialogVisible.collectAsState()
                    // Offers a choice to watch an ad or buy premium; buying opens the offers
                    // dialog instead of starting a purchase here.
                    if (isGetMorePointsDialogVisible) {
                        AdsAndBuyPremiumFeatureLockedDialog(
                            message = null,
                            onCloseDialog = {
                                lockedFeatureViewModel.dismissDialog()
                            },
                            onWatchAd = {
                                lockedFeatureViewModel.showAds()
                            },
                            onBuyPremium = {
                                selectImageActivityViewModel.setUpgradeToPremiumDialogVisibility(true)
                            }
                        )
                    }

                    val isUpgradeToPremiumDialogVisible by selectImageActivityViewModel.isUpgradeToPremiumDialogVisible.collectAsState()
                    if (isUpgradeToPremiumDialogVisible) {
                        // After a purchase, both dialogs close, the locked check runs again and
                        // the premium state is refreshed, so the lock updates without restarting
                        // the screen.
                        PremiumOffersDialog(
                            offers = productOffers,
                            onDismissRequest = {
                                selectImageActivityViewModel.setUpgradeToPremiumDialogVisibility(false)
                            },
                            onBuyClicked = { selectedOffer ->
                                selectImageScreen.premiumOfferViewModel.purchaseOffer(
                                    activity = this,
                                    offer = selectedOffer,
                                    onPremiumBought = {
                                        selectImageActivityViewModel.setUpgradeToPremiumDialogVisibility(false)
                                        lockedFeatureViewModel.dismissDialog()
                                        lockedFeatureViewModel.checkFeatureUnlocked()
                                        selectImageScreen.premiumOfferViewModel.refreshPremium()
                                    }
                                )

                            },
                            { HtmlTextRes(R.string.premium_dialog_features_html) },
                            {
                                Text(
                                    text = stringResource(R.string.premium_dialog_lifetime_note),
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontStyle = FontStyle.Italic,
                                )
                            }
                        )
                    }

                    SelectImageScreen(
                        screenTitle = stringResource(R.string.select_image_title)
                    ) { modifier ->

                        val currentImageUriOrFile by selectImageViewModel.currentImageUriOrFilePath.collectAsState()
                        val currentImageResourceId by selectImageViewModel.currentImageResourceId.collectAsState()


                        // The picker is locked only when the feature is locked and the user is not
                        // premium.
                        ImagePickerUi(
                            modifier = modifier,
                            imageUri = currentImageUriOrFile,
                            placeholder = currentImageResourceId,
                            pickImage = { selectImageViewModel.pickImage() },
                            confirm = {
                                selectImageViewModel.confirm(onConfirm = {
                                    if (isExternalLaunch) {
                                        // For shared or viewed launches, the activity finishes
                                        // 2000 ms after confirming; internal launches finish at
                                        // once.
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            finish()
                                        },2_000)
                                    }
                                    else {
                                        finish()
                                    }
                                })
                            },
                            changeImageLocked =  isFeatureLocked && !isPremium
                        )
                    }
                }
            }
        }
    }

    @Throws(java.lang.IllegalArgumentException::class)
    private fun getSelectImageManager(intent: Intent): SelectImageManager {
        // Only an intent that carries a URI gets the conversion extras added to it.
        if (isThereAudioUri(intent)) {
            try {
                modifyIntentDataForAudioConversion(intent)
            }
            catch (_: java.io.IOException) {
                // A duration read failure is turned into the exception type that onCreate handles.
                throw java.lang.IllegalArgumentException("No audio source found in the intent data")
            }
        }

        // Runs on the intent as modified above; without a conversion to make, the screen cannot
        // continue.
        val isThereConversionToBeMade: Boolean = com.cymeza.opusplayer3.Utility.checkIfThereIsConversionToBeMade(this, intent)
        if (!isThereConversionToBeMade) {
            throw java.lang.IllegalArgumentException("No audio source found in the intent")
        } else {
            // Targets the media list with NEW_TASK, CLEAR_TOP and SINGLE_TOP, so an existing media
            // list instance is brought forward and the activities above it are cleared.
            return SelectImageManager(this, MediaListScreenActivity::class.java, android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }

    private fun isThereAudioUri(intent: Intent): Boolean {
        return ((Utility.retrieveUriFromIntent(intent) != null))
    }

    @Throws(java.io.IOException::class)
    private fun modifyIntentDataForAudioConversion(intent: Intent): Intent {
        val audioUri = Utility.retrieveUriFromIntent(intent)
        if (audioUri != null) {
            // Reads the duration of the source; a read failure throws IOException.
            val duration: Long = com.cymeza.opusplayer3.Utility.getDuration(this, SourceFromFile(this, audioUri.toString())).getTimeInMilliseconds()
            println("DMESSAGE: duration $duration")
            // Stores the source address, its type and its duration in milliseconds as extras for
            // the conversion step.
            intent.putExtra("file_source_address", audioUri.toString())
            intent.putExtra("audio_source", "file")
            intent.putExtra("audio_or_video", "video")
            intent.putExtra("file_source_duration_in_milliseconds", duration.toInt())
        }
        return intent
    }

    private fun isPremiumFeatureStillAvailable(lastRewardTimeInMilliseconds: Long, currentTimeInMilliseconds: Long): Boolean {
        // Converts the gap to seconds as a Double; a reward time in the future gives a negative
        // value, which counts as still available.
        val elapsedSeconds: Double = (currentTimeInMilliseconds - lastRewardTimeInMilliseconds) / 1_000.0
        return (elapsedSeconds < PREMIUM_FEATURE_DURATION_IN_HOURS * 60.0 * 60.0)
    }
}
