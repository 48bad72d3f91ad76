/*
 * Connects an activity to an audio player and a premium offer screen, both kept in ViewModels
 * owned by that activity. Each ViewModel is built lazily on first access: the player starts from
 * the constructor's source and duration and begins playing, and the offer model loads offers as
 * soon as it exists. A later incoming intent is checked and turned into a source, and the player
 * is reset to that source instead of being rebuilt. The lifecycle hooks stop or release playback
 * only when the activity is not just being recreated for a configuration change.
 */
package com.cymeza.opusplayer3.dialog

import android.content.Intent
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import com.cymeza.opusplayer3.getSettingDataStore
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.ads.BannerAdWrapper
import com.cymeza.opusplayer3.billingv7.PremiumVersionProductOfferRepository
import com.obdatec.audioplayer.android.viewmodel.AndroidAudioPlayerViewModel
import com.obdatec.audioplayer.android.viewmodel.InitializationParameters
import com.obdatec.audioplayer.builder.AudioStreamType
import com.obdatec.feature.useroptions.android.viewmodel.PremiumOfferViewModel
import com.obdatec.settings.android.data.UserPreferencesDataSource
import com.obdatec.utility.AudioTime
import com.obdatec.utility.android.Utility
import com.obdatec.utility.audio.WSOLATimeStretcher
import com.obdatec.utility.file.FileExtensionValidator
import com.obdatec.utility.file.OpusHeaderCondition
import com.obdatec.utility.file.SourceFromFile
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

/**
 * The constructor's source and duration are used only when the player ViewModel is first created.
 * withAudioPlayerSpeedControl is called again each time parameters are built or the player is
 * reset, so its answer can differ between calls.
 */
class DialogScreen(
    private val componentActivity: ComponentActivity,
    private val source: SourceFromFile,
    private val duration: AudioTime,
    val withAudioPlayerSpeedControl: () -> Boolean = {true},
) {

    // The same repository object fills both repository arguments of PremiumOfferViewModel below.
    private val premiumVersionProductOfferRepository = PremiumVersionProductOfferRepository(
        (componentActivity.application as OpusPlayerApp).premiumVersionInAppBilling,
        componentActivity
    )

    val bannerId = componentActivity.resources.getString(R.string.banner_intent_ad_unit_id)
    val bannerAdWrapper = BannerAdWrapper(componentActivity, bannerId, true)

    // The factory runs only when the activity's ViewModel store has no instance yet. Offers are
    // therefore loaded once per new ViewModel, not again after a rotation. The purchase callback
    // marks the whole application as PREMIUM and stores the offer type taken from its argument.
    val premiumOfferViewModel: PremiumOfferViewModel by componentActivity.viewModels {
        Utility.getFactory {
            val viewModel = PremiumOfferViewModel(
                premiumVersionProductOfferRepository,
                premiumVersionProductOfferRepository
            ) {
                (componentActivity.application as OpusPlayerApp).premiumVersionStatus =
                    OpusPlayerApp.PremiumVersionStatus.PREMIUM

                (componentActivity.application as OpusPlayerApp).offerType = it.offerType

            }
            viewModel.loadOffers()
            viewModel
        }
    }

    // The end-of-audio callback reads audioPlayerViewModel again. It only fires during playback,
    // when the lazy delegate already holds this instance, so it seeks back to 0 rather than
    // building a second player.
    val audioPlayerViewModel: AndroidAudioPlayerViewModel by componentActivity.viewModels {
        Utility.getFactory {
            val playerViewModel = AndroidAudioPlayerViewModel(
                getAudioPlayerViewModelInitializationParametersFromSourceFromFile(source, duration) {
                    audioPlayerViewModel.setTime(0)
                },
                {
                    // The second constructor callback shows the no-audio-track message and then
                    // closes the activity.
                    Toast.makeText(
                        componentActivity,
                        componentActivity.resources.getString(R.string.no_audio_track_found),
                        Toast.LENGTH_LONG
                    ).show()
                    componentActivity.finish()
                }
            )
            // play() sits inside the factory, so playback starts only when a new ViewModel is
            // created, not on every access or after a rotation.
            playerViewModel.play()
            playerViewModel
        }
    }

    // Only SEND and VIEW intents are handled. On success, onSourceRetrieved runs before the player
    // is reset, and onViewModelReset goes to the player as its progress-bar callback.
    fun setAudioSourceFromIntent(
        intent: Intent,
        onViewModelReset: (Boolean) -> Unit,
        onErrorReadingFile: () -> Unit,
        onErrorRetrievingAudioSource: () -> Unit,
        onSourceRetrieved: (SourceFromFile) -> Unit
    ) {
        val action = intent.action
        if (action == Intent.ACTION_SEND || action == Intent.ACTION_VIEW) {
            try {
                // Supported descriptions, extensions, magic numbers and offsets are registered
                // from resource arrays here, before validateFileExtension is called below.
                FileExtensionValidator.setSupportedFileExtensionFromResources(
                    componentActivity,
                    R.array.supported_file_descriptions,
                    R.array.supported_file_extensions,
                    R.array.supported_file_magic_number,
                    R.array.supported_file_mn_offset
                )
                val source = SourceFromFile.getSourceFromIntent(intent, componentActivity)
                // Duration is only looked up for a non-null source. A null duration later becomes
                // AudioTime(0) when the player is reset.
                val duration = source?.let {
                    com.cymeza.opusplayer3.Utility.getDurationFromSource(
                        componentActivity,
                        it
                    )
                }

                // An unresolved source only shows a toast. None of the callbacks run in this case.
                if (source == null) {
                    Toast.makeText(
                        componentActivity,
                        componentActivity.resources.getString(R.string.error_not_supported),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    if (source.fileExtension == null || source.fileExtension == "") {
                        // Without an extension, accept the file only if it has an Opus header
                        if (FileExtensionValidator.validateFileExtension(
                                source.sourceStream,
                                "",
                                OpusHeaderCondition(source)
                            )
                        ) {
                            onSourceRetrieved(source)
                            setSourceToViewModel(
                                source,
                                duration ?: AudioTime(0),
                                onViewModelReset,
                                onErrorReadingFile
                            )
                        } else {
                            // A file without an extension that fails the Opus header check gets
                            // the same message as an unresolved source, and no callback runs.
                            Toast.makeText(
                                componentActivity,
                                componentActivity.resources.getString(R.string.error_not_supported),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        // A file with a non-empty extension is accepted here without any header
                        // check.
                        onSourceRetrieved(source)
                        setSourceToViewModel(
                            source,
                            duration ?: AudioTime(0),
                            onViewModelReset,
                            onErrorReadingFile
                        )
                    }
                }
            } catch (e: IOException) {
                // A read failure shows error_while_reading. The two catches below both show
                // error_cant_open. Every catch then calls onErrorRetrievingAudioSource.
                e.printStackTrace()
                Toast.makeText(
                    componentActivity, componentActivity.resources.getString(
                        R.string.error_while_reading
                    ), Toast.LENGTH_LONG
                ).show()
                onErrorRetrievingAudioSource()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                Toast.makeText(
                    componentActivity, componentActivity.resources.getString(
                        R.string.error_cant_open
                    ), Toast.LENGTH_LONG
                ).show()
                onErrorRetrievingAudioSource()
            } catch (e: SecurityException) {
                e.printStackTrace()
                Toast.makeText(
                    componentActivity, componentActivity.resources.getString(
                        R.string.error_cant_open
                    ), Toast.LENGTH_LONG
                ).show()
                onErrorRetrievingAudioSource()
            }
        } else {
            // Any other intent action reports an error through the callback without showing a
            // toast.
            onErrorRetrievingAudioSource()
        }
    }

    fun onActivityDestroyed() {
        // During a configuration change the activity is recreated but the ViewModel survives.
        // Releasing here would end playback that should continue on the new instance.
        if (!componentActivity.isChangingConfigurations) {
            audioPlayerViewModel.forceRelease()
        }
    }

    fun onActivityPaused() {
        // As with destruction, playback keeps running across a rotation and is stopped only on a
        // real pause.
        if (!componentActivity.isChangingConfigurations) {
            audioPlayerViewModel.forceStop()
        }
    }

    private fun setSourceToViewModel(
        fileOrUrl: SourceFromFile,
        duration: AudioTime,
        setProgressBarIndeterminate: (Boolean) -> Unit,
        handleError: () -> Unit
    ) {
        // The speed-control choice is read at the moment of reset, so a change since startup takes
        // effect for the new source.
        audioPlayerViewModel.reset(
            fileOrUrl,
            duration,
            setProgressBarIndeterminate,
            handleError,
            withAudioPlayerSpeedControl()
        )
    }

    // A null path gives no source and a zero duration. Apart from building the source from a path
    // or URI, the parameters match the other builder below.
    @Throws(IOException::class)
    private fun getAudioPlayerViewModelInitializationParametersFromFilePathOrUri(
        filePathOrUri: String?,
        onEndOfAudioReached: () -> Unit
    ) : InitializationParameters {
        val file = if (filePathOrUri != null) {
            SourceFromFile(componentActivity, filePathOrUri)
        } else {
            null
        }
        val duration = if (file != null) { com.cymeza.opusplayer3.Utility.getDuration(componentActivity, file) }  else { AudioTime(0) }
        return InitializationParameters(
            audioStreamType = getAudioStreamType(),
            source = file,
            duration = duration,
            onCodecError = {
                Toast.makeText(
                    componentActivity,
                    componentActivity.resources.getString(R.string.error_while_reading_audio),
                    Toast.LENGTH_LONG
                ).show()
            },
            onEndOfAudioReached = onEndOfAudioReached,
            withTimeStretching = withAudioPlayerSpeedControl(),
            wsolaTimeStretchingParameters = WSOLATimeStretcher.Parameters.speechDefaults(
                1.0,
                48000.0
            )
        )
    }

    // Used by the player factory. A codec error here only shows a toast, while the activity stays
    // open.
    private fun getAudioPlayerViewModelInitializationParametersFromSourceFromFile(
        sourceFromFile: SourceFromFile,
        duration: AudioTime,
        onEndOfAudioReached: () -> Unit
    ) : InitializationParameters {
        return InitializationParameters(
            audioStreamType = getAudioStreamType(),
            source = sourceFromFile,
            duration = duration,
            onCodecError = {
                Toast.makeText(
                    componentActivity,
                    componentActivity.resources.getString(R.string.error_while_reading_audio),
                    Toast.LENGTH_LONG
                ).show()
            },
            onEndOfAudioReached = onEndOfAudioReached,
            withTimeStretching = withAudioPlayerSpeedControl(),
            wsolaTimeStretchingParameters = WSOLATimeStretcher.Parameters.speechDefaults(
                1.0,
                48000.0
            )
        )
    }

    // Plays through the voice call stream when the user chose the call speaker output
    private fun getAudioStreamType() : AudioStreamType {
        val dataStore = { componentActivity.getSettingDataStore() }
        val userPreferencesDataSource = UserPreferencesDataSource(dataStore)
        // runBlocking blocks the calling thread until the preferences flow emits its first value.
        // first() takes a single snapshot, so later preference changes do not affect streams
        // already built. For example, callSpeakerOutput = true yields STREAM_VOICE_CALL for the
        // next player built or reset.
        val callSpeakerOutput = runBlocking {
            userPreferencesDataSource.userPreferences.first().callSpeakerOutput
        }
        val streamType = if (callSpeakerOutput) {
            AudioStreamType.STREAM_VOICE_CALL
        } else {
            AudioStreamType.STREAM_MUSIC
        }
        return streamType
    }
}
