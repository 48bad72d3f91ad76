/*
 * Connects a media list screen to its hosting ComponentActivity. It lazily gets activity-scoped
 * view models for the date tree, folder navigation, navigation sources, the list itself, the audio
 * player, settings, categories, premium offers and selection, and links them through shared
 * repositories and callbacks. The list is driven by a ListController that is rebuilt from a
 * ListSource, either a static ListSourceType or a dynamic navigation entry; the name and extra
 * providers from the last non-read-only build are kept in fields so refreshes and renames can
 * reset their caches. A play press stores the playing item and then reloads the player from that
 * item's address. The class also starts recording, file copying and audio-to-video conversion
 * through activities and bound services, and swaps the premium offer source from an inert one to a
 * billing-backed one.
 */
package com.cymeza.opusplayer3.medialist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import com.cymeza.opusplayer3.FileListUtility
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.billingv7.PremiumVersionInAppBilling
import com.cymeza.opusplayer3.billingv7.PremiumVersionProductOfferRepository
import com.cymeza.opusplayer3.categoryFilterDataStore
import com.cymeza.opusplayer3.converter.OPConverterService
import com.cymeza.opusplayer3.dataaccess.AndroidOutputStreamProviderFactory
import com.cymeza.opusplayer3.dataaccess.DataAccessUtility
import com.cymeza.opusplayer3.dataaccess.SqliteDatabaseNameAndExtraFromAddressProvider
import com.cymeza.opusplayer3.filecopying.OPFileCopyingService
import com.cymeza.opusplayer3.filelist.AudioIconAndGlideVideoAndImageItemImageProvider
import com.cymeza.opusplayer3.filelist.OpusPlayerListManagerBuilderComponentsProvider
import com.cymeza.opusplayer3.filelist.SwitchableMediaItemEnricher
import com.cymeza.opusplayer3.filelist.VoiceNotesSqliteCategoryListRepository
import com.cymeza.opusplayer3.filelist.VoiceNotesSqliteMediaItemCategoryRepository
import com.cymeza.opusplayer3.filelist.categories.CategoryMediaItemEnricher
import com.cymeza.opusplayer3.medialist.categories.CategoryAdditionalTextCodec
import com.cymeza.opusplayer3.medialist.categories.TextCodecFromStringColorExtractor
import com.cymeza.opusplayer3.medialist.categories.TextCodecToStringColorEncoder
import com.cymeza.opusplayer3.navigationEntryDataStore
import com.cymeza.opusplayer3.protodatastore.ProtoDataStoreCategoryFilterRepository
import com.cymeza.opusplayer3.protodatastore.ProtoDataStoreNavigationEntryListRepository
import com.cymeza.opusplayer3.protodatastore.ProtoDataStoreUtility
import com.cymeza.opusplayer3.useroptions.SelectImageActivity
import com.cymeza.sqlitedatabase.GeneralDao
import com.obdatec.audioplayer.android.AndroidAudioFocusController
import com.obdatec.audioplayer.android.viewmodel.AndroidAudioPlayerViewModel
import com.obdatec.audioplayer.android.viewmodel.InitializationParameters
import com.obdatec.audioplayer.builder.AudioStreamType
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.DefaultDateFromStringProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.MediaItemExtraProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.feature.audio2video.android.builder.DefaultConverterBuilder
import com.obdatec.feature.audio2video.android.presenter.ByTimeProcessProgressManager
import com.obdatec.feature.audio2video.android.presenter.NotificationAudioConverterStatusObserver
import com.obdatec.feature.audio2video.android.presenter.NotificationTimeObserver
import com.obdatec.feature.audio2video.android.service.ConversionServiceStarter
import com.obdatec.feature.filecopying.android.FileCopyJobConfig
import com.obdatec.feature.filecopying.android.OutputDirKind
import com.obdatec.feature.filecopying.android.service.FileCopyServiceStarter
import com.obdatec.feature.filecopying.android.service.FileCopyingOnServiceMessageListener
import com.obdatec.feature.useroptions.android.model.AudioSource
import com.obdatec.feature.useroptions.android.model.FromIntentParametersProvider
import com.obdatec.feature.useroptions.android.model.NewRecordIntentExtractor
import com.obdatec.feature.useroptions.android.model.ParametersProvider
import com.obdatec.feature.useroptions.android.model.SetFileDestinationAndAudioSourceManager
import com.obdatec.feature.useroptions.android.model.UserOptionsDefaultValues
import com.obdatec.feature.useroptions.android.viewmodel.PremiumOfferViewModel
import com.obdatec.feature.useroptions.model.PremiumStatusProvider
import com.obdatec.feature.useroptions.model.ProductOffer
import com.obdatec.feature.useroptions.model.ProductOfferRepository
import com.obdatec.fileslist.android.AndroidListManagerBuilder
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.model.AddressType
import com.obdatec.fileslist.android.model.DurationAndSizeMissingFieldsResolver
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.fileslist.android.view.MediaItemContainerDataProvider
import com.obdatec.fileslist.android.view.composableui.ShareButtonComponents
import com.obdatec.fileslist.android.viewmodel.CategoryFilterViewModel
import com.obdatec.fileslist.android.viewmodel.CategoryListRepository
import com.obdatec.fileslist.android.viewmodel.DateFilterMediaItemListRepositoryFlow
import com.obdatec.fileslist.android.viewmodel.ListSourceType
import com.obdatec.fileslist.android.viewmodel.MediaListScreenViewModel
import com.obdatec.fileslist.android.viewmodel.MediaListViewModel
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.fileslist.android.viewmodel.NewMediaItemViewModel
import com.obdatec.fileslist.model.ListController
import com.obdatec.glidelibrary.BitmapScaler
import com.obdatec.glidelibrary.ScaledBitmapProvider
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.settings.android.data.PreferencesSettingsRepository
import com.obdatec.settings.android.data.UserPreferencesDataSource
import com.obdatec.settings.android.viewmodel.SettingsViewModel
import com.obdatec.settings.model.Settings
import com.obdatec.utility.AudioTime
import com.obdatec.utility.LockedFeature
import com.obdatec.utility.android.DocumentFileUtility
import com.obdatec.utility.android.Utility
import com.obdatec.utility.android.intent.ImageImporter
import com.obdatec.utility.android.notifications.NotificationProgressPresenter
import com.obdatec.utility.android.services.MessageBasedServiceClient
import com.obdatec.utility.android.viewmodels.ActionModeViewModel
import com.obdatec.utility.android.viewmodels.FolderNavigatorViewModel
import com.obdatec.utility.android.viewmodels.OnErrorModifyingTreeCallbacks
import com.obdatec.utility.android.viewmodels.TreeStructureViewModel
import com.obdatec.utility.audio.WSOLATimeStretcher
import com.obdatec.utility.coroutine.WithTreeFilterFlowRepository
import com.obdatec.utility.file.ByTimeStampFileNameProvider
import com.obdatec.utility.file.FileNameProvider
import com.obdatec.utility.file.OutputFileData
import com.obdatec.utility.file.SourceFromFile
import com.obdatec.utility.file.folder.FileFolderCreator
import com.obdatec.utility.file.folder.FileFolderNode
import com.obdatec.utility.treestructure.TreeElement
import com.obdatec.utility.treestructure.TreeStructureModifier
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Every view model is resolved lazily from componentActivity's ViewModelStore through by
 * viewModels, so a factory lambda runs only when the store has no instance yet, and not again
 * after a configuration change. The only view model read during construction is
 * treeStructureViewModel, whose factory touches no later property. The other factories therefore
 * first run after construction, when later properties such as
 * swappablePremiumVersionProductOfferRepository and textCodec are already set.
 * withDynamicSourceList decides whether navigation entries come from a persisted repository and
 * whether a selected dynamic source overrides the static ListSourceType.
 */
class MediaListScreen(
    private val componentActivity: ComponentActivity,
    onLaunchingDeleteRequest: () -> Unit = {},
    onLaunchingModifyRequest: () -> Unit = {},
    private val userPreferenceDataSource: UserPreferencesDataSource,
    requestMediaPermission: () -> Unit = {},
    openAppSettings: () -> Unit = {},
    val withAudioPlayerSpeedControl: () -> Boolean = { true },
    val dateProvider: () -> DateFromStringProvider? = { DefaultDateFromStringProvider() },
    private val generalDao: GeneralDao,
    private val withDynamicSourceList: Boolean = true
) {
    // Holds the date tree used for filtering: each MediaItem is placed at the path
    // DateFilterMediaItemListRepositoryFlow.getTreeElementPath computes for it. replaceCondition
    // treats two items with the same address as one element, so a re-read item replaces its node
    // instead of being added a second time. Tree modification errors are only printed.
    private val treeStructureViewModel: TreeStructureViewModel<MediaItem> by componentActivity.viewModels {
        Utility.getFactory {
            TreeStructureViewModel(
                initialRoot = null,
                elementType = TreeStructureModifier.TreeElementType.PERSISTENT,
                getPathFromContent = { mediaItem: MediaItem -> DateFilterMediaItemListRepositoryFlow.getTreeElementPath(mediaItem) },
                true,
                onErrorModifyingTreeCallbacks = OnErrorModifyingTreeCallbacks(
                    onErrorAddingElement = { println("DMESSAGE: onErrorAddingElement $it") },
                    onErrorRemovingElement = { println("DMESSAGE: onErrorRemovingElement $it") },
                    onErrorReplacing = { old, new -> println("DMESSAGE: onErrorReplacing old $old new $new") },
                    onGenericError = { println("DMESSAGE: onGenericError") }
                ),
                replaceCondition = { first, second -> first.address == second.address },
            )
        }
    }
    // Roots are computed by getFolderNavigatorRoots only when this view model is first created, so
    // storage that appears later is not listed until a new instance is built.
    val folderNavigatorViewModel: FolderNavigatorViewModel by componentActivity.viewModels {
        Utility.getFactory {
            FolderNavigatorViewModel(
                roots = getFolderNavigatorRoots(componentActivity),
                folderCreator = FileFolderCreator()
            )
        }
    }

    // Reading treeStructureViewModel here creates that view model while MediaListScreen is being
    // constructed, so the activity must already be able to supply its ViewModelStore. This flow
    // and mediaListFlowRepository are built on the same tree instance.
    private val dateFilterFlowProvider = DateFilterMediaItemListRepositoryFlow(treeStructureViewModel)

    // Coordinates the playing item, delete and modify requests and the navigation sources.
    // stopAudioPlayer both stops and releases the player, so the next playback has to go through a
    // reset. Deleting a dynamic source launches the database cleanup on lifecycleScope, which is
    // cancelled together with the activity's lifecycle.
    val mediaListScreenViewModel: MediaListScreenViewModel by componentActivity.viewModels {
        Utility.getFactory {
            MediaListScreenViewModel(
                dateFilterFlowProvider,
                stopAudioPlayer = {
                    audioPlayerViewModel.stop()
                    audioPlayerViewModel.release()
                },
                onNotAllowedToModifyItemInThisPath = {
                    Toast.makeText(
                        componentActivity,
                        componentActivity.resources.getString(R.string.not_allowed_to_modify),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onLaunchingDeleteRequest = onLaunchingDeleteRequest,
                onLaunchingModifyRequest = onLaunchingModifyRequest,
                dynamicListSourceRepository = if (withDynamicSourceList) {
                    // Used only when withDynamicSourceList is true; otherwise
                    // dynamicListSourceRepository is null and getNavigationEntryList falls back to
                    // the default entries. The database is handed over as a lambda, so
                    // generalDao.database is read only when the repository asks for it.
                    ProtoDataStoreNavigationEntryListRepository(
                        dataStore = componentActivity.navigationEntryDataStore,
                        getSqliteDatabase = { generalDao.database },
                        predefinedList = ProtoDataStoreUtility.getPredefinedNavigationEntryList(componentActivity)
                    )
                } else null,
                onDeleteDynamicListSource = {
                    componentActivity.lifecycleScope.launch {
                        // Receives the deleted NavigationEntry unchanged; the work itself moves to
                        // Dispatchers.IO inside cleanupDatabaseForDeletedNavigationEntry.
                        cleanupDatabaseForDeletedNavigationEntry(it)
                    }
                }
            ).apply {
                // Seeds the source list with the default entries only when it is empty. An entry
                // is kept only if filterNavigationEntryAccordingToAccessPermissions returns true,
                // which drops document folders whose persisted URI permission is gone.
                setDefaultListSourceListIfEmptyAndFilter(
                    getDefaultNavigationEntryList(componentActivity),  // not composable
                    acceptNavigationEntryForFilter = ::filterNavigationEntryAccordingToAccessPermissions
                )
            }
        }
    }

    // Created with parameters for whatever item is playing when this factory runs; with no playing
    // item the source is null and the duration is zero. Later files reach the player through
    // resetAudioPlayerViewModel, not by recreating the view model. The focus controller is built
    // from the application context rather than the activity.
    val audioPlayerViewModel: AndroidAudioPlayerViewModel by componentActivity.viewModels {
        Utility.getFactory {
            val application = componentActivity.applicationContext
            val audioFocusController = AndroidAudioFocusController(application)
            AndroidAudioPlayerViewModel(
                parameters = getAudioPlayerViewModelInitializationParametersFromMediaItem(
                    mediaListScreenViewModel.playingMediaItem.value
                ),
                onNoAudioTrackFound = {
                    Toast.makeText(
                        componentActivity,
                        componentActivity.resources.getString(R.string.no_audio_track_found),
                        Toast.LENGTH_SHORT
                    ).show()
                    mediaListScreenViewModel.resetPlayingMediaItem()
                },
                focusController = audioFocusController
            )
        }
    }
    // Assigned only in registerLaunchers; because it is lateinit, reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var iconImporter: ImageImporter
    // Exposes the list through the same tree as treeStructureViewModel, matching items by address
    // like the tree's own replaceCondition; isDateFilterOn mirrors this repository's filter state.
    private val mediaListFlowRepository = WithTreeFilterFlowRepository(
        treeStructureViewModel,
        replaceCondition = { first, second -> first.address == second.address }
    )

    // Settings are read through a PreferencesSettingsRepository over the same data source
    // getAudioStreamType reads. requestMediaPermission and openAppSettings are passed through
    // unchanged. startActivityToAddNewRecord reads backgroundRecording from this view model's
    // current value.
    val settingsViewModel: SettingsViewModel by componentActivity.viewModels {
        Utility.getFactory {
            SettingsViewModel(
                PreferencesSettingsRepository(userPreferenceDataSource),
                requestMediaPermission,
                openAppSettings
            )
        }
    }

    // A play press runs two steps in order: the item is stored as the playing item, then
    // resetAudioPlayerViewModel reads that stored item back and reloads the player from its
    // address. Playback starts only when onViewModelReset reports a correct initialization. A
    // reading error shows a short toast and clears the playing item.
    val mediaItemContainerDataProvider = MediaItemContainerDataProvider(
        AudioIconAndGlideVideoAndImageItemImageProvider(),
        onPlayButtonPressed = { mediaItem ->
            mediaListScreenViewModel.setPlayingMediaItem(mediaItem)
            resetAudioPlayerViewModel(
                onFileReadingError = {
                    Toast.makeText(
                        componentActivity,
                        componentActivity.resources.getString(R.string.file_not_exist),
                        Toast.LENGTH_SHORT
                    ).show()
                    mediaListScreenViewModel.resetPlayingMediaItem()
                },
                onViewModelReset = { if(it) audioPlayerViewModel.play() }
            )
        }
    )
    // Its delegate is replaced on every setListController(ListSource) call: null for database
    // sources and a CategoryMediaItemEnricher for other sources. listViewModel keeps holding this
    // same wrapper, so it sees the change without being rebuilt.
    private val switchableEnricher = SwitchableMediaItemEnricher()
    // One category repository shared by listViewModel and by every CategoryMediaItemEnricher
    // created later, where it serves as their change source.
    private val mediaItemCategoryRepository = getMediaItemCategoryRepository()
    // Starts on ListSource.Empty; the real source is installed later through setListController.
    // categoriesRepository is the lazily created instance also given to categoryFilterViewModel.
    // Each of the two view models gets its own ProtoDataStoreCategoryFilterRepository, both over
    // the same categoryFilterDataStore.
    val listViewModel: MediaListViewModel by componentActivity.viewModels {
        Utility.getFactory {
            // getListController(ListSource) already catches IllegalArgumentException from the
            // builder and retries with ListSource.Empty, so this outer catch handles only
            // exceptions that escape that call.
            val mediaListController = try {
                getListController(ListSource.Empty)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                getListController(ListSource.Empty)
            }
            // Follows the same rule as setListController: the list is reset after a rename exactly
            // when the source's addresses stop being valid after renaming.
            val filterIncludeAddress = !ListSource.Empty.isAddressValidAfterRenamed
            MediaListViewModel(
                listController = mediaListController,
                mediaItemContainerDataProvider = mediaItemContainerDataProvider,
                categoryRepository = categoriesRepository,
                categoryFilterRepository = ProtoDataStoreCategoryFilterRepository(
                    componentActivity.categoryFilterDataStore
                ),
                mediaItemCategoryRepository = mediaItemCategoryRepository,
                mediaItemEnricher = switchableEnricher,
                flowRepository = mediaListFlowRepository,
                resetAfterRename = filterIncludeAddress,
                missingFieldsResolver = getDurationAndSizeMissingFieldsResolver(),
                onRename = { onlyExclude ->
                    currentNameExtractor.let {
                        // resetCache is called only when the current name provider is a
                        // SqliteDatabaseNameAndExtraFromAddressProvider; other provider types and
                        // null are left alone. Only the name provider is reset here, while
                        // refreshList resets both the name and the extra providers.
                        if(it is SqliteDatabaseNameAndExtraFromAddressProvider) {
                            it.resetCache()
                        }
                    }
                }
            )
        }
    }
    // Shares categoriesRepository with listViewModel, so both view models read categories from the
    // same repository instance.
    val categoryFilterViewModel: CategoryFilterViewModel by componentActivity.viewModels {
        Utility.getFactory {
            CategoryFilterViewModel(
                categoryRepository = categoriesRepository,
                categoryFilterRepository = ProtoDataStoreCategoryFilterRepository(
                    componentActivity.categoryFilterDataStore
                )
            )
        }
    }
    // This one codec instance is used by the colour extractor and the encoder inside
    // categoriesRepository and by decodeCategoryColorToText, so all three work on the same text
    // format.
    private val textCodec = CategoryAdditionalTextCodec()
    // Uses swappablePremiumVersionProductOfferRepository both for offers and for premium status.
    // At first it wraps two inert repositories (no offers, never premium) until
    // swapToRealPremiumVersionProductOfferRepository installs the billing-backed one. A successful
    // purchase sets OpusPlayerApp.premiumVersionStatus to PREMIUM.
    val premiumOfferViewModel: PremiumOfferViewModel by componentActivity.viewModels {
        Utility.getFactory {
            PremiumOfferViewModel(
                repository = swappablePremiumVersionProductOfferRepository,
                premiumChecker = swappablePremiumVersionProductOfferRepository,
                onPurchasePremiumVersion = {
                    val application = componentActivity.application
                    (application as OpusPlayerApp).premiumVersionStatus = OpusPlayerApp.PremiumVersionStatus.PREMIUM
                }
            ).apply {
                // Offers are loaded as soon as the view model is created, so whichever delegate is
                // current at that moment answers this first load. After a swap, only
                // refreshPremium is called.
                loadOffers()
            }

        }
    }
    // Declared after premiumOfferViewModel but read only when that view model's lazy factory runs,
    // after construction. Two separate inert instances fill the offer slot and the status slot.
    private val swappablePremiumVersionProductOfferRepository = SwappablePremiumVersionProductOfferRepository(
        DummyPremiumVersionProductOfferRepository(),
        DummyPremiumVersionProductOfferRepository(),
    )
    // No factory is given, so the activity's default view model factory creates this instance.
    val newItemViewModel: NewMediaItemViewModel by componentActivity.viewModels()
    // Selection is keyed by address: two MediaItem objects with the same address count as one
    // selected entry.
    val actionModeViewModel: ActionModeViewModel<MediaItem> by componentActivity.viewModels {
        Utility.getFactory {
            ActionModeViewModel<MediaItem>(
                keyOf = {
                    return@ActionModeViewModel it.address
                }
            )
        }
    }
    // New recording names are built from a time stamp placed between the new_file_prefix and
    // new_file_suffix strings. nameForNewRecord asks for a fresh name on every read.
    val newFileNameProvider: FileNameProvider = ByTimeStampFileNameProvider(
        componentActivity.resources.getString(R.string.new_file_prefix),
        componentActivity.resources.getString(R.string.new_file_suffix)
    )
    // New recordings and the video output provider's path and descriptor all use public storage.
    val storagePosition = StoragePosition.PUBLIC
    // Read once at construction; startActivityToAddNewRecord uses it to choose between the
    // callback form and the direct form of getting a name.
    val provideNewNameAsynchronously = newFileNameProvider.provideAsynchronously

    // Replaced by every non-read-only getListController call and reused by read-only ones, so an
    // overlay or cleanup controller shares the displayed source's name provider. refreshList and
    // the rename callback reset its cache when it is the SQLite-backed provider.
    var currentNameExtractor: NameFromAddressProvider? = null
    // Paired with currentNameExtractor: both come from one getNameAndExtraProviders call and are
    // always replaced together.
    var currentExtraExtractor: MediaItemExtraProvider? = null
    // Supplies the per-source name and extra providers, the rename, delete and share callbacks,
    // the document-file predicates and the renamed-file check used by getListController and
    // isFileRenamedOnListSource.
    val listManagerBuilderComponentProvider = OpusPlayerListManagerBuilderComponentsProvider(
        componentActivity,
        dao = generalDao
    )
    // The getter returns mediaListFlowRepository.isFilterOn, so collectors follow the filter state
    // of the shared tree.
    val isDateFilterOn: StateFlow<Boolean>
        get() = mediaListFlowRepository.isFilterOn
    // Kept only so onActivityPaused can unbind it; each new copy or conversion request replaces
    // the previous reference.
    private var copyingClient: MessageBasedServiceClient<OPFileCopyingService>? = null
    private var conversionClient: MessageBasedServiceClient<OPConverterService>? = null


    // Built once with the fixed name op_test_video and MIME type video/mp4 in the
    // version-dependent video folder. convertToVideWithServiceTest and getOutputFileData take
    // their output path and descriptor from it.
    private val videoOutputStreamProvider =
        AndroidOutputStreamProviderFactory(componentActivity, componentActivity.resources.getString(R.string.file_provider_authority))
            .setStreamType(StreamType.VIDEO)
            .setMediaData(
                MediaData(
                    "op_test_video",
                    "video/mp4",
                    com.cymeza.opusplayer3.Utility.getDirectoryPathForVideoAccordingToAndroidVersion(componentActivity)
                )
            )
            .getOutputStreamProvider()


    // Audio counterpart of videoOutputStreamProvider: fixed name op_test_audio, MIME type
    // audio/aac, version-dependent audio folder.
    private val audioOutputStreamProvider =
        AndroidOutputStreamProviderFactory(componentActivity, componentActivity.resources.getString(R.string.file_provider_authority))
            .setStreamType(StreamType.AUDIO)
            .setMediaData(
                MediaData(
                    "op_test_audio",
                    "audio/aac",
                    com.cymeza.opusplayer3.Utility.getDirectoryPathForAudioAccordingToAndroidVersion(componentActivity)
                )
            )
            .getOutputStreamProvider()

    // Converted videos run at 24 frames per second with a key frame every 5 seconds, which is one
    // key frame per 24 × 5 = 120 frames. Service-based and in-process conversions share this one
    // object.
    private val audioVideoParameters = AudioVideoParameters().apply {
        video_frame_rate = 24f
        video_key_frame_interval_sec = 5
    }
    // Incremented once for each duration the missing-fields resolver measures; nothing else
    // changes it.
    private var counter = 0

    // Adapts billing callbacks to two lambdas. Each callback prints its name, the verified case
    // also passes isPremium to onPremium, and every callback returns what removeListener computes
    // from (actionTaken, errorCode). Only onOtherError passes a real error code; the other paths
    // pass Int.MIN_VALUE, and a verified result passes isPremium as actionTaken. With the default
    // removeListener, every callback returns true.
    private class DebugOnAfterPremiumVerifiedListener(
        private val onPremium: (Boolean) -> Unit,
        private val removeListener: (actionTaken: Boolean, errorCode: Int) -> Boolean = { actionTaken, errorCode -> true },
    ) : PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener {
        override fun onPremiumVerified(isPremium: Boolean): Boolean {
            println("DMESSAGE: onPremiumVerified isPremium: $isPremium")
            onPremium(isPremium)
            return removeListener(isPremium, Int.MIN_VALUE)
        }
        override fun onOtherError(errorCode: Int): Boolean {
            println("DMESSAGE: onOtherError")
            return removeListener(false, errorCode)
        }

        override fun onServiceDisconnectedError(): Boolean {
            println("DMESSAGE: onServiceDisconnectedError")
            return removeListener(false, Int.MIN_VALUE)
        }

        override fun onDeveloperError(): Boolean {
            println("DMESSAGE: onDeveloperError")
            return removeListener(false, Int.MIN_VALUE)
        }

        override fun onFeatureNotSupportedError(): Boolean {
            println("DMESSAGE: onFeatureNotSupportedError")
            return removeListener(false, Int.MIN_VALUE)
        }

        override fun onUnexpectedError(): Boolean {
            println("DMESSAGE: onUnexpectedError")
            return removeListener(false, Int.MIN_VALUE)
        }

        override fun onBillingUnavailable(): Boolean {
            println("DMESSAGE: onBillingUnavailable")
            return removeListener(false, Int.MIN_VALUE)
        }

    }
    // Backing field for categoriesRepository; it stays null until that getter first runs.
    private var categoryRepository: CategoryListRepository? = null

    val nameForNewRecord: String
        get() = newFileNameProvider.getFileName()

    // Creates the SQLite category repository on first read and returns the same instance
    // afterwards, so listViewModel and categoryFilterViewModel share it. The colour extractor and
    // the encoder both wrap textCodec.
    private val categoriesRepository: CategoryListRepository
        get() {
            if (categoryRepository == null) {
                categoryRepository = VoiceNotesSqliteCategoryListRepository(
                    dao = generalDao,
                    colorExtractor = TextCodecFromStringColorExtractor(textCodec),
                    textCodecToStringColorEncoder = TextCodecToStringColorEncoder(textCodec)
                )
            }
            return categoryRepository!!
        }

    // Creates iconImporter, which keeps images only in a category_icons subdirectory, and
    // registers the delete and modify launchers on mediaListScreenViewModel. Deleted items are
    // removed from listViewModel one at a time. A rename goes to listViewModel.renameMediaItem,
    // which shows a toast when the file's path may not be modified.
    fun registerLaunchers() {
        iconImporter = ImageImporter(
            componentActivity,
            componentActivity,
            subDirName = "category_icons",
            onlyImages = true
        )
        mediaListScreenViewModel.registerDeleteLauncher(
            componentActivity,
            deleteMediaItems = { itemList ->
                itemList.forEach {
                    listViewModel.removeFromTheList(it)
                }
            }
        )
        mediaListScreenViewModel.registerModifyLauncher(
            componentActivity,
            renameMediaItem = { mediaItemToBeRenamed, newName ->
                listViewModel.renameMediaItem(
                    mediaItem = mediaItemToBeRenamed,
                    newName = newName,
                    onNotAllowedPathException = { Toast.makeText(componentActivity, "Not allowed to modify the file in this path", Toast.LENGTH_SHORT).show() },
                )
            }
        )
    }

    // When listToBeUpdated is true, the list is refreshed and onListUpdated runs. If an item was
    // selected before, newItemViewModel gets its address and the item is selected again. Otherwise
    // only onListNotUpdated runs and the list is left as it was.
    fun onResume(
        listToBeUpdated: Boolean,
        onListUpdated: () -> Unit,
        onListNotUpdated: () -> Unit
    ) {
        if(listToBeUpdated) {
            refreshList()
            onListUpdated()
            // On resume, scroll to the selected item if there is one
            listViewModel.selectedItem.value?.let {
                newItemViewModel.setNewItem(it.address)
                listViewModel.onItemSelected(it)
            }
        }
        else {
            onListNotUpdated()
        }
    }

    // Refreshes through listViewModel, then clears cached names and extras on whichever current
    // providers are SQLite-backed. Null providers and providers of other types fail the is check
    // and are skipped.
    fun refreshList() {
        listViewModel.refreshList()
        currentNameExtractor.let {
            if(it is SqliteDatabaseNameAndExtraFromAddressProvider) {
                it.resetCache()
            }
        }
        currentExtraExtractor.let {
            if(it is SqliteDatabaseNameAndExtraFromAddressProvider) {
                it.resetCache()
            }
        }
    }

    // Refreshes, or skips refreshing, exactly as onResume does, then looks in the intent for a new
    // recording. Only when the intent carries a URI or a file path is that item scrolled to. For a
    // recording with a video track, the share dialog is also filled with the image, the URI and
    // the display name, then shown. An IllegalArgumentException while reading the intent is
    // printed, and the refresh already done stays in place.
    fun onNewItemCreated(
        intent: Intent,
        listToBeUpdated: Boolean,
        onListUpdated: () -> Unit,
        onListNotUpdated: () -> Unit
    ) {
        if(listToBeUpdated) {
            refreshList()
            onListUpdated()
        }
        else {
            onListNotUpdated()
        }

        try {
            val newRecordExtractor = NewRecordIntentExtractor(intent)
            if((newRecordExtractor.newRecordUri != null) || (newRecordExtractor.newRecordFilePath != null)) {
                setNewItemToBeScrolledTo(newRecordExtractor)
                if(newRecordExtractor.withVideoTrack) {
                    newItemViewModel.setImageForDialog(
                        newRecordExtractor.imageResourceId,
                        newRecordExtractor.imageUri,
                        newRecordExtractor.imageFilePath
                    )
                    newItemViewModel.setUriToBeShared(newRecordExtractor.newRecordUri)
                    newItemViewModel.setFileDisplayName(newRecordExtractor.newRecordDisplayName)
                    newItemViewModel.showShareDialog()
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

    }

    fun hideShareDialog() {
        newItemViewModel.hideShareDialog()
    }


    // Picks the address form the list uses on this Android version: the content URI on Q and
    // above, the file path below. The value is always passed to setNewItem, even when nothing
    // matches. Selection happens only if the current list holds an item with exactly that address;
    // when several do, last picks the one nearest the end.
    private fun setNewItemToBeScrolledTo(newRecordExtractor: NewRecordIntentExtractor) {
        val newRecordInfo =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                newRecordExtractor.newRecordUri
            } else {
                newRecordExtractor.newRecordFilePath
            }
        newRecordInfo?.let {
            newItemViewModel.setNewItem(it)

            // If the new item is not in the list there is nothing to select
            val foundedMediaItem = try {
                // last throws NoSuchElementException when nothing matches; that becomes null, so
                // nothing is selected.
                listViewModel.mediaList.value.last { mediaItem -> mediaItem.address == it }
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
                null
            }
            foundedMediaItem?.let { mediaItem ->
                listViewModel.onItemSelected(mediaItem)
            }
        }
    }

    // Collects readable storage roots without duplicates, in the order they are found: storage
    // volume directories on API 30 and above, then roots derived from the app's external files
    // directories, then the legacy external storage directory only if nothing else was found. Each
    // root becomes a FileFolderNode with a display name taken from its path.
    private fun getFolderNavigatorRoots(context: Context): List<FileFolderNode> {
        val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        // LinkedHashSet drops a root that an earlier step already added, since File equality
        // compares paths, and keeps first-seen order. For example, /storage/emulated/0 found both
        // as a storage volume and from getExternalFilesDirs appears only once.
        val roots = LinkedHashSet<File>()

        // 1) Storage volume directories (API 30+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (sv in sm.storageVolumes) {
                // Any throwable from one volume only skips that volume; the rest are still read.
                try {
                    val dir = sv.directory
                    if (dir != null && dir.exists() && dir.isDirectory && dir.canRead()) {
                        roots.add(dir)
                    }
                } catch (_: Throwable) { /* ignore */ }
            }
        }

        // 2) Derived from getExternalFilesDirs
        val external = context.getExternalFilesDirs(null)
        // getExternalFilesDirs can contain null entries for storage that is not available; those
        // are skipped, and orEmpty also covers a null array.
        for (d in external.orEmpty()) {
            if (d == null) continue

            // walk up to the "Android" component and take its parent
            var probe: File? = d
            // Walks up until a path component is named Android, ignoring case. Example:
            // /storage/emulated/0/Android/data/pkg/files stops at /storage/emulated/0/Android,
            // whose parent /storage/emulated/0 becomes the root. Without an Android component,
            // probe ends as null and nothing is added.
            while (probe != null && !probe.name.equals("Android", ignoreCase = true)) {
                probe = probe.parentFile
            }
            val root = probe?.parentFile

            if (root != null && root.exists() && root.isDirectory && root.canRead()) {
                roots.add(root)
            }
        }

        // fallback
        if (roots.isEmpty()) {
            // Reached only when both steps above added nothing.
            @Suppress("DEPRECATION")
            val legacy = Environment.getExternalStorageDirectory()
            if (legacy != null && legacy.exists() && legacy.isDirectory && legacy.canRead()) {
                roots.add(legacy)
            }
        }

        return roots.map { root ->
            FileFolderNode(
                file = root,
                displayName = when {
                    // Display names are chosen from the path: any path containing /emulated/0 is
                    // Internal storage. A folder named like ABCD-1234 (four hex digits, a dash,
                    // four hex digits) is SD card. Anything else keeps its folder name, or Storage
                    // when that name is blank.
                    root.absolutePath.contains("/emulated/0") -> "Internal storage"
                    root.name.matches(Regex("\\p{XDigit}{4}-\\p{XDigit}{4}")) -> "SD card"
                    else -> root.name.ifBlank { "Storage" }
                }
            )
        }
    }

    // Builds a read-only controller for the deleted entry's source, so currentNameExtractor and
    // currentExtraExtractor still belong to the displayed list. It then collects every item that
    // controller reports and removes them from the database, all on Dispatchers.IO.
    private suspend fun cleanupDatabaseForDeletedNavigationEntry(navigationEntry: NavigationEntry) {
        withContext(Dispatchers.IO) {
            val mediaItems = collectAllMediaItemsFromController(
                getListController(navigationEntry.listSource, readOnly = true)
            )
            DataAccessUtility.removeMediaItemsFromDatabase(generalDao, mediaItems)
        }
    }

    // Turns the callback-based controller into a suspend call. The listener installed on the
    // controller collects into result and holds cont, so this function returns only when that
    // listener resumes cont. getAllMediaItems keeps providing items only while cont is active, so
    // cancellation stops the feed. The empty invokeOnCancellation handler adds no cleanup of its
    // own.
    private suspend fun collectAllMediaItemsFromController(
        listController: ListController
    ): List<MediaItem> = suspendCancellableCoroutine { cont ->
        val result = mutableListOf<MediaItem>()

        // The listener is installed before getAllMediaItems runs, so a controller that reports
        // items during that call already delivers them into result.
        listController.onMediaItemsAvailableListener = CollectingMediaItemsListener(result, cont)

        listController.getAllMediaItems(
            shouldContinueProvidingItemsCondition = { cont.isActive }
        )
        cont.invokeOnCancellation { }
    }

    // Returns false only for sources backed by a document folder URI that has no persisted read or
    // write permission; sources without such a URI are always kept. For a database source, the URI
    // comes from fixedRelativePathFilter, and only when its addresses are document-file URIs.
    private fun filterNavigationEntryAccordingToAccessPermissions(navigationEntry: NavigationEntry): Boolean {
        val folderUri: Uri? = when (val source = navigationEntry.listSource) {
            is ListSource.DocumentFileFolder -> source.folderUri
            is ListSource.SqliteDatabase -> {
                if (source.addressType == AddressType.DOCUMENT_FILE_URI) {
                    source.fixedRelativePathFilter?.let { Uri.parse(it) }
                } else {
                    null
                }
            }
            else -> null
        }

        return folderUri
            ?.let { DocumentFileUtility.hasPersistedReadOrWrite(componentActivity, it) }
            ?: true
    }

    // Composable: collects the dynamic source list as state, starting from an empty list. It falls
    // back to the default entries when that list is empty or the repository is null, drops entries
    // without access permission, and then applies
    // addEmptyNavigationEntryIfNoWhatsAppListSourceInList. It recomposes whenever the dynamic list
    // emits.
    @Composable
    fun getNavigationEntryList(context: Context): List<NavigationEntry> {
        val dynamicListSourceList =
            mediaListScreenViewModel.dynamicListSourceList?.collectAsState(emptyList())?.value
                ?: emptyList()
        // Filtering runs after the fallback, so if every entry lacks permission the list becomes
        // empty, and the next step returns only the entry from getEmptyWhatsAppNavigationEntry.
        val navigationEntryList = (dynamicListSourceList.ifEmpty {
            getDefaultNavigationEntryList(context) // it's not composable
        }).filter {
            filterNavigationEntryAccordingToAccessPermissions(it)
        }
        return addEmptyNavigationEntryIfNoWhatsAppListSourceInList(navigationEntryList)

    }

    /**
     * Prepends the empty WhatsApp [NavigationEntry] (via [ProtoDataStoreUtility.getEmptyWhatsAppNavigationEntry])
     * when [list] contains no database, file directory, document file folder or empty list source;
     * otherwise returns [list] unchanged.
     */

    private fun addEmptyNavigationEntryIfNoWhatsAppListSourceInList(list: List<NavigationEntry>): List<NavigationEntry> =
        if(!isThereIsAnyDatabaseOrFileListSourceOrEmptyInList(list)) {
            listOf(
                ProtoDataStoreUtility.getEmptyWhatsAppNavigationEntry(
                    componentActivity
                )
            ) + list
        }
        else list

    // any returns false for an empty list, so an empty list counts as having none of these
    // sources. Example: a list holding only ListSource.Empty returns true, so nothing is prepended
    // to it.
    private fun isThereIsAnyDatabaseOrFileListSourceOrEmptyInList(list: List<NavigationEntry>): Boolean =
        list.any(){ it.listSource is ListSource.SqliteDatabase
                || it.listSource is ListSource.FileDirectory
                || it.listSource is ListSource.DocumentFileFolder
                || it.listSource is ListSource.Empty
        }

    // The database is passed as a lambda, so generalDao.database is read only when the default
    // list needs it.
    private fun getDefaultNavigationEntryList(context: Context): List<NavigationEntry> =
        ProtoDataStoreUtility.getDefaultNavigationEntryList(context, {
            generalDao.database
        })

    // Composable: reads the selected id from mediaListScreenViewModel, defaults to the first
    // entry's id when the stored id is empty, and returns the matching entry's source. With an
    // empty navigationList, or a first entry without navData, the id becomes an empty string. In
    // that case the result is null unless some entry's id is itself empty.
    @Composable
    fun getDynamicListSourceSelected(navigationList: List<NavigationEntry>): ListSource? {
        val dynamicListSourceSelectedId =
            mediaListScreenViewModel.dynamicListSourceSelectedId.collectAsState().value
                .ifEmpty {
                    // If there is no IdSelected we select the first one automatically
                    navigationList.firstOrNull()?.navData?.id ?: ""
                }
        return navigationList.firstOrNull {
            it.navData?.id == dynamicListSourceSelectedId
        }?.listSource
    }

    // Non-composable twin of the overload above. It takes the selected id as a parameter instead
    // of collecting it; the same first-entry default and null results apply.
    fun getDynamicListSourceSelected(navigationList: List<NavigationEntry>, dynamicListSourceSelectedId: String): ListSource? {
        val dynamicListSourceSelectedId =
            dynamicListSourceSelectedId
                .ifEmpty {
                    // If there is no IdSelected we select the first one automatically
                    navigationList.firstOrNull()?.navData?.id ?: ""
                }
        return navigationList.firstOrNull {
            it.navData?.id == dynamicListSourceSelectedId
        }?.listSource
    }


    // Same selection rule as getDynamicListSourceSelected, but it returns the whole
    // NavigationEntry instead of only its source.
    @Composable
    fun getDynamicNavigationEntrySelected(navigationList: List<NavigationEntry>): NavigationEntry? {
        val dynamicListSourceSelectedId =
            mediaListScreenViewModel.dynamicListSourceSelectedId.collectAsState().value
                .ifEmpty {
                    // If there is no idSelected we select the first one automatically
                    navigationList.firstOrNull()?.navData?.id ?: ""
                }
        return navigationList.firstOrNull {
            it.navData?.id == dynamicListSourceSelectedId
        }
    }



    // Static-type variant: builds the controller from the type's fixed source. Unlike the
    // ListSource overload, it leaves switchableEnricher unchanged and sets no overlay and no
    // database sync. getListSource recomputes the same source only to read
    // isAddressValidAfterRenamed.
    fun setListController(
        listSourceType: ListSourceType,
        refreshList: Boolean = true
    ) {
        listViewModel.setListController(
            getListController(listSourceType),
            shouldRefresh = refreshList,
            resetAfterRename = !getListSource(listSourceType).isAddressValidAfterRenamed,
        )
    }

    // Installs a source as the displayed list. Kotlin evaluates the arguments left to right, so
    // getListController(listSource) first stores this source's name and extra providers, and the
    // read-only overlay controller built next reuses them. Database sources get no category
    // enricher; other sources read categories through a CategoryMediaItemEnricher over
    // mediaItemCategoryRepository.
    fun setListController(
        listSource: ListSource,
        refreshList: Boolean = true
    ) {
        val enricher = if(listSource is ListSource.SqliteDatabase) {
            null
        }
        else {
            CategoryMediaItemEnricher(
                changeSource = mediaItemCategoryRepository,
                dao = generalDao
            )
        }
        switchableEnricher.delegate = enricher
        listViewModel.setListController(
            getListController(listSource),
            shouldRefresh = refreshList,
            resetAfterRename = !listSource.isAddressValidAfterRenamed,
            overlayListController = getOverLayListController(listSource),
            syncPrimarySource = getSyncDbFunction(listSource),
        )
    }

    // Only database sources can have an overlay: FileListUtility.toOverlayFsListSource derives a
    // file-system source with the same stream types. When that returns null, or for any other kind
    // of source, there is no overlay controller.
    private fun getOverLayListController(listSource: ListSource): ListController? {
        val overlayFSListController = if(listSource is ListSource.SqliteDatabase) {
            val overlayListSource = FileListUtility.toOverlayFsListSource(
                sql = listSource,
                streamTypeList = listSource.streamTypeList
            )
            if(overlayListSource != null) {
                getListController(listSource = overlayListSource, readOnly = true)
            }
            else null
        }
        else null
        return overlayFSListController
    }

    // Returns a callback that writes items into the voice notes table, but only for database
    // sources that have an overlay file-system source. The check passes AUDIO, VIDEO and IMAGE
    // instead of the source's own stream types, so its answer can differ from
    // getOverLayListController, which passes listSource.streamTypeList.
    private fun getSyncDbFunction(listSource: ListSource): ((List<MediaItem>) -> Unit)? {
        val syncDb = if((listSource is ListSource.SqliteDatabase)
            && FileListUtility.toOverlayFsListSource(listSource, listOf(StreamType.AUDIO, StreamType.VIDEO, StreamType.IMAGE)) != null) {
            val syncDbCallback: (List<MediaItem>) -> Unit = { mediaItemsList ->
                DataAccessUtility.updateVoiceNotesTableWithMediaItems(
                    dao = generalDao,
                    mediaItems = mediaItemsList
                )
            }
            syncDbCallback
        }
        else null
        return syncDb
    }

    // A dynamic source wins only when withDynamicSourceList is on and a source is selected; in
    // every other case the static type decides. Example: with withDynamicSourceList true and
    // dynamicListListSource null, the call falls back to setListController(listSourceType).
    fun setListControllerFromDynamicOrStaticListSources(
        dynamicListListSource: ListSource?,
        listSourceType: ListSourceType,
        refreshList: Boolean = true
    ) {
        if (withDynamicSourceList) {
            if (dynamicListListSource != null) {
                setListController(dynamicListListSource, refreshList)
            } else {
                setListController(listSourceType, refreshList)
            }
        }
        else {
            setListController(listSourceType, refreshList)
        }
    }

    // Maps each static type to the controller for its fixed source. The when is exhaustive over
    // ListSourceType, so a new type has to be handled here and in getListSource.
    private fun getListController(listSourceType: ListSourceType): ListController {
        return when(listSourceType) {
            ListSourceType.RECORDINGS -> getListControllerForRecordings()
            ListSourceType.IMAGES -> getListControllerForImages()
            ListSourceType.SOUNDS -> getListControllerForSounds()
        }
    }

    private fun getListSource(listSourceType: ListSourceType): ListSource {
        return when(listSourceType) {
            ListSourceType.RECORDINGS -> FileListUtility.getListSourceForOpusPlayerFolder(componentActivity)
            ListSourceType.IMAGES -> FileListUtility.getListSourceForImages()
            ListSourceType.SOUNDS -> FileListUtility.getListSourceForSounds(componentActivity)
        }
    }

    fun isFileRenamedOnListSource(listSourceType: ListSourceType): Boolean {
        val listSource = getListSource(listSourceType)
        return listManagerBuilderComponentProvider.isFileNameRenamed(listSource)
    }

    fun isFileRenamedOnListSource(listSource: ListSource): Boolean {
        return listManagerBuilderComponentProvider.isFileNameRenamed(listSource)
    }

    // Uses the same precedence as setListControllerFromDynamicOrStaticListSources, so the answer
    // refers to the source that call would display.
    fun isFileRenamedOnListSource(dynamicListSource: ListSource?, listSourceType: ListSourceType): Boolean {
        return if(withDynamicSourceList) {
            if(dynamicListSource != null) {
                isFileRenamedOnListSource(dynamicListSource)
            }
            else {
                isFileRenamedOnListSource(listSourceType)
            }
        }
        else {
            isFileRenamedOnListSource(listSourceType)
        }
    }

    // Selects in the same tree that dateFilterFlowProvider and mediaListFlowRepository were built
    // on.
    fun selectFilterElement(element: TreeElement<MediaItem>) {
        treeStructureViewModel.selectElement(element)
    }

    /**
     * Return the content of [monthOrDayElement], it uses the memorized structure in [treeStructureViewModel]
     */
    fun getElementsInMonthOrDay(monthOrDayElement: TreeElement<MediaItem>): List<MediaItem> {
        return treeStructureViewModel.getListOfChildrenContent(monthOrDayElement)
    }

    // Returns the codec's updated text for oldText with the given colour; the same codec decodes
    // colours inside categoriesRepository.
    fun decodeCategoryColorToText(oldText: String?, color: Int?) = textCodec.updateColor(oldText, color)

    private fun getMediaItemCategoryRepository(): VoiceNotesSqliteMediaItemCategoryRepository {
        return VoiceNotesSqliteMediaItemCategoryRepository(generalDao)
    }

    // Fills in missing durations by measuring each file with Utility.getDuration on a
    // SourceFromFile built from the activity, converting the milliseconds to Int, and adding one
    // to counter for each measurement.
    private fun getDurationAndSizeMissingFieldsResolver(): DurationAndSizeMissingFieldsResolver {
        return DurationAndSizeMissingFieldsResolver(
            componentActivity,
            true
        ) { context, filePathOrUri ->
            counter++
            com.cymeza.opusplayer3.Utility.getDuration(
                context,
                SourceFromFile(componentActivity, filePathOrUri)
            ).timeInMilliseconds.toInt()
        }
    }

    // Builds the billing-backed repository from the application's billing object and swaps it into
    // the wrapper that premiumOfferViewModel already holds. The view model keeps its instance and
    // sees the new delegates on its next call; refreshPremium then asks for the premium status
    // again. Each call installs a newly built repository.
    fun swapToRealPremiumVersionProductOfferRepository() {
        val application = componentActivity.application
        val premiumVersionInAppBilling =
            (application as OpusPlayerApp).premiumVersionInAppBilling

        val newPremiumVersionOfferRepository = PremiumVersionProductOfferRepository(
            premiumVersionInAppBilling,
            context = componentActivity
        )

        swappablePremiumVersionProductOfferRepository.swap(
            toProductOfferRepository = newPremiumVersionOfferRepository,
            toPremiumStatusProvider = newPremiumVersionOfferRepository
        )
        // Triggers the refresh
        premiumOfferViewModel.refreshPremium()
    }

    // Stops playback and clears the playing item first; any exception there is printed and the new
    // record still starts. For a plain recording the defaults apply, while a FILE source passes
    // its address and its duration.
    internal fun startActivityToAddNewRecord(
        audioSource: AudioSource = AudioSource.VOICE_RECORDER,
        fileSourceAddress: String = "",
        fileSourceDurationInMilliseconds: Int = 0,
        withVideoTrack: Boolean = true,
    ) {
        try {
            audioPlayerViewModel.stop()
            mediaListScreenViewModel.resetPlayingMediaItem()
        }
        catch(exception: Exception) {
            exception.printStackTrace()
        }


        // Runs once a name is known. SelectImageActivity is started with NEW_TASK, CLEAR_TASK and
        // EXCLUDE_FROM_RECENTS, which on Android clears the current task as the new activity
        // launches. Background recording follows the current backgroundRecording setting, and
        // audio and video go to the version-dependent folders in public storage.
        val onFileNameProvided =  { newName: String ->
            val setFileDestinationActivityStarter = SetFileDestinationAndAudioSourceManager(
                currentActivity = componentActivity as Activity,
                nextActivity = SelectImageActivity::class.java,
                withService = (settingsViewModel.settings.value as Settings).backgroundRecording,
                startActivityFlags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
            setFileDestinationActivityStarter.audioSource = audioSource
            setFileDestinationActivityStarter.fileSourceAddress = fileSourceAddress
            setFileDestinationActivityStarter.fileSourceDurationInMilliseconds = fileSourceDurationInMilliseconds
            setFileDestinationActivityStarter.withVideoTrack = withVideoTrack
            setFileDestinationActivityStarter.onFileDestinationProvided(
                displayName = newName,
                relativePathForAudio = com.cymeza.opusplayer3.Utility.getDirectoryPathForAudioAccordingToAndroidVersion(
                    componentActivity
                ),
                relativePathForVideo = com.cymeza.opusplayer3.Utility.getDirectoryPathForVideoAccordingToAndroidVersion(
                    componentActivity
                ),
                storagePosition = storagePosition,
            )
        }

        // Either waits for the provider to call back with a name or takes one right away through
        // nameForNewRecord; both paths reach onFileNameProvided with a single name.
        if (provideNewNameAsynchronously) {
            getNameForNewRecord(onFileNameProvided)
        } else {
            onFileNameProvided(nameForNewRecord)
        }
    }

    fun getNameForNewRecord(onFileNameProvided: (String) -> Unit) {
        newFileNameProvider.getFileName(onFileNameProvided)
    }

    // Each call creates a new client and replaces copyingClient, so only the latest one is unbound
    // in onActivityPaused. Completion and errors are reported with short toasts; progress messages
    // are received but not shown.
    fun startServiceToCopyMediaItems(mediaItems: List<MediaItemContainerData>) {
        copyingClient = MessageBasedServiceClient<OPFileCopyingService>(componentActivity, componentActivity.mainLooper, OPFileCopyingService::class.java)
        val serviceStarter = FileCopyServiceStarter(copyingClient!!, getFileCopyJobConfigFromMediaItems(mediaItems))
        copyingClient!!.setOnServiceMessageListener(object: FileCopyingOnServiceMessageListener() {
            override fun onCopyingProcessEnded() {
                Toast.makeText(componentActivity, componentActivity.resources.getString(com.obdatec.utility.R.string.copying_completed), Toast.LENGTH_SHORT).show()
            }

            override fun onCopyingProcessError(errorMessage: String) {
                Toast.makeText(componentActivity, "Error: $errorMessage", Toast.LENGTH_SHORT).show()
            }

            override fun onCopyingProcessProgress(progressData: Bundle) {

            }
        })
        serviceStarter.start()
    }

    // Copies the addresses of the chosen items. With MediaStore, the destination is built from the
    // folder_name resource and the kind is MEDIA_STORE_SUBFOLDER_RELATIVE_PATH. Otherwise it is
    // built from the app folder path for Android 9 and below, with kind FILE_DIRECTORY. Both
    // choices test isMediaStoreUsed, so the path and the kind always come from the same branch.
    private fun getFileCopyJobConfigFromMediaItems(mediaItems: List<MediaItemContainerData>): FileCopyJobConfig {
        val inputFileAddresses = mediaItems.map { it.mediaItem.address }
        val outputFilePath = if(OpusPlayerApp.isMediaStoreUsed()) {
            componentActivity.resources.getString(R.string.folder_name)
        }
        else {
            FileListUtility.getAppFolderPathForAndroid9Less(componentActivity)
        } + "/Saved"
        val outputDirKind = if(OpusPlayerApp.isMediaStoreUsed()) {
            OutputDirKind.MEDIA_STORE_SUBFOLDER_RELATIVE_PATH
        }
        else {
            OutputDirKind.FILE_DIRECTORY
        }
        return FileCopyJobConfig(
            sources = inputFileAddresses,
            destDir = outputFilePath,
            destKind = outputDirKind
        )
    }

    // Makes one button per package that passes getPackageList's filter, each with the icon and
    // description looked up from the package name.
    fun getShareButtonsListForTheDialog(): List<ShareButtonComponents> {
        val packageList = getPackageList()
        val shareButtonsComponentsList = packageList.map {
            val imageResourceId = Utility.getIconResourceIdFromAppPackage(componentActivity.resources, it)
            val description = Utility.getDescriptionStringFromAppPackage(componentActivity.resources, it)
            return@map ShareButtonComponents(
                appPackage = it,
                appIconResourceId = imageResourceId,
                description = description
            )
        }
        return shareButtonsComponentsList
    }

    // Starts from six fixed package names taken from resources and keeps those that
    // Utility.filterAppPackagesListForIntent returns for an ACTION_SEND intent with the shared
    // URI. With no URI to share, the result is empty and the dialog gets no buttons.
    private fun getPackageList(): List<String> {
        val packageList = listOf(
            componentActivity.resources.getString(com.obdatec.utility.R.string.app_package_facebook),
            componentActivity.resources.getString(com.obdatec.utility.R.string.app_package_instagram),
            componentActivity.resources.getString(com.obdatec.utility.R.string.app_package_youtube),
            componentActivity.resources.getString(com.obdatec.utility.R.string.app_package_twitter),
            componentActivity.resources.getString(com.obdatec.utility.R.string.app_package_whatsapp),
            componentActivity.resources.getString(com.obdatec.utility.R.string.app_package_vk)
        )
        return newItemViewModel.uriToBeShared.value?.let {
            val shareIntent = Intent(Intent.ACTION_SEND, Uri.parse(it))
            return@let Utility.filterAppPackagesListForIntent(componentActivity, shareIntent, packageList)
        } ?: listOf()
    }


    private fun getListControllerForRecordings(): ListController {
        return getListController(FileListUtility.getListSourceForOpusPlayerFolder(componentActivity))
    }

    private fun getListControllerForImages(): ListController {
        return getListController(FileListUtility.getListSourceForImages())
    }


    private fun getListControllerForSounds(): ListController {
        return getListController(FileListUtility.getListSourceForSounds(componentActivity))
    }

    // Central controller factory. Unless readOnly is set, it first replaces currentNameExtractor
    // and currentExtraExtractor with the providers for this source; a read-only call reuses the
    // ones already stored. The builder then gets the date provider, those providers, the rename,
    // delete and share callbacks and the document-file predicates. If building the manager throws
    // IllegalArgumentException, the method retries with ListSource.Empty as a non-read-only call,
    // which replaces the stored providers as well.
    private fun getListController(listSource: ListSource, readOnly: Boolean = false): ListController {
        if(!readOnly) {
            val (nameFromAddressProvider, mediaItemExtraProvider) = listManagerBuilderComponentProvider.getNameAndExtraProviders(listSource)
            currentNameExtractor = nameFromAddressProvider
            currentExtraExtractor = mediaItemExtraProvider
        }
        val listManagerBuilder = AndroidListManagerBuilder(
            componentActivity,
            listSource,
            dateProvider(),
            nameFromAddressProvider = currentNameExtractor,
            mediaItemExtraProvider = currentExtraExtractor,
            provideMediaItemRenamer = listManagerBuilderComponentProvider.getMediaItemRenamerCallback(componentActivity),
            provideMediaItemDeleter = listManagerBuilderComponentProvider.getMediaItemDeleterCallback(componentActivity),
            provideMediaItemSharer = listManagerBuilderComponentProvider.getMediaItemSharerCallback(),
            documentFileExcludeNamePredicate = listManagerBuilderComponentProvider.getDocumentFileExcludeNamePredicate(),
            documentFileIncludeAddressPredicate = listManagerBuilderComponentProvider.getDocumentFileIncludeAddressPredicate(
                listSource
            ),
            readOnly = readOnly,
            withManualFilter = DatabaseUsageCheck(listManagerBuilderComponentProvider),
            getSqliteDatabaseListManagerComponents = { source, dateFromStringProvider, nameProvider, withManualFilter, renameCallback, deleteCallback, shareCallback ->
                // The database needs both providers; without them the source lists nothing.
                if (dateFromStringProvider == null || nameProvider == null) null
                else DataAccessUtility.getSqliteDatabaseListManagerComponents(
                    componentActivity,
                    generalDao,
                    src = source,
                    dateFromStringProvider = dateFromStringProvider,
                    nameFromAddressProvider = nameProvider,
                    withManualFilter = withManualFilter,
                    provideMediaItemRenamer = renameCallback,
                    provideMediaItemDeleter = deleteCallback,
                    provideMediaItemSharer = shareCallback
                )
            }
        )
        return try {
            listManagerBuilder.listManager
        }
        catch(e: IllegalArgumentException) {
            e.printStackTrace()
            getListController(ListSource.Empty)
        }
    }

    // Returns a DummyListController, which reports no items and answers every change with true or
    // nothing.
    private fun getDummyListController(): ListController {
        return DummyListController()
    }

    // Joins the music directory path with the folder_name resource and returns the absolute path
    // of the result.
    private fun getAbsolutePath(): String {
        return File(com.cymeza.opusplayer3.Utility.musicDirectoryPath, componentActivity.resources.getString(R.string.folder_name)).absolutePath
    }

    // Does nothing when no item is playing. Otherwise it resets the player on the playing item's
    // file, measuring the duration first and applying time stretching when
    // withAudioPlayerSpeedControl allows it. An IOException while opening or measuring the file
    // stops the player, removes the item from the list and calls onFileReadingError. Errors the
    // player reports later arrive through onErrorReadingFile instead.
    private fun resetAudioPlayerViewModel(
        onFileReadingError: () -> Unit = {},
        onViewModelReset: (initializedCorrectly: Boolean) -> Unit = { _ -> }
    ) {
        mediaListScreenViewModel.playingMediaItem.value?.let {
            try {
                val sourceFromFile = SourceFromFile(componentActivity, it.address)
                audioPlayerViewModel.reset(
                    sourceFromFile,
                    com.cymeza.opusplayer3.Utility.getDuration(componentActivity, sourceFromFile),
                    onViewModelReset = onViewModelReset,
                    onErrorReadingFile = onFileReadingError,
                    withTimeStretching = withAudioPlayerSpeedControl()
                )
            }
            catch(exception: IOException) {
                audioPlayerViewModel.stop()
                listViewModel.removeFromTheList(it)
                onFileReadingError()
            }
        }
    }

    // With no item, the source is null and the duration is AudioTime(0L). The stream type follows
    // the call-speaker preference, and the WSOLA stretcher uses speech defaults at speed 1.0 for a
    // 48000 Hz sample rate. Reaching the end of the audio clears the playing item; codec errors
    // show a long toast.
    private fun getAudioPlayerViewModelInitializationParametersFromMediaItem(
        mediaItem: MediaItem?
    ): InitializationParameters {
        val sourceFromFile = mediaItem?.let {
            SourceFromFile(
                componentActivity,
                it.address
            )
        }
        val duration = if(sourceFromFile != null) {
            com.cymeza.opusplayer3.Utility.getDuration(componentActivity, sourceFromFile)
        }
        else AudioTime(0L)
        val audioStreamType = getAudioStreamType()
        val withAudioSpeedControl = withAudioPlayerSpeedControl()
        val wsolaTimeStretcherParameter = WSOLATimeStretcher.Parameters.speechDefaults(
            1.0,
            sampleRate = 48000.0
        )
        return InitializationParameters(
            audioStreamType = audioStreamType,
            source = sourceFromFile,
            duration = duration,
            onCodecError = {
                Toast.makeText(
                    componentActivity,
                    componentActivity.resources.getString(R.string.error_while_reading_audio),
                    Toast.LENGTH_LONG
                ).show()
            },
            onEndOfAudioReached = { mediaListScreenViewModel.resetPlayingMediaItem() },
            withTimeStretching = withAudioSpeedControl,
            wsolaTimeStretchingParameters = wsolaTimeStretcherParameter
        )
    }

    // runBlocking waits on the calling thread until the preferences flow emits its first value.
    // callSpeakerOutput selects STREAM_VOICE_CALL; otherwise the result is STREAM_MUSIC.
    private fun getAudioStreamType(): AudioStreamType {
        val audioStreamType = runBlocking {
            if(userPreferenceDataSource.userPreferences.first().callSpeakerOutput) {
                AudioStreamType.STREAM_VOICE_CALL
            }
            else {
                AudioStreamType.STREAM_MUSIC
            }
        }
        return audioStreamType
    }

    // Uses the stored duration unless it is null or 0; in that case the duration is measured from
    // the file. If measuring throws IOException, the fallback durationInMilliseconds ?: 0 gives 0
    // on that branch either way (null becomes 0, and 0 stays 0). Then it starts a FILE-source
    // record with a video track.
    fun startSelectImageActivityForAudio2VideoConversion(
        mediaItem: MediaItem
    ) {
        var duration = 0
        if(mediaItem.data.durationInMilliseconds == null || mediaItem.data.durationInMilliseconds == 0) {
            val source = SourceFromFile(componentActivity, mediaItem.address)
            try {
                duration = com.cymeza.opusplayer3.Utility.getDuration(componentActivity, source).timeInMilliseconds.toInt()
            } catch(e: IOException) {
                e.printStackTrace()
                duration = mediaItem.data.durationInMilliseconds ?: 0
            }
        }
        else {
            duration = mediaItem.data.durationInMilliseconds!!
        }
        startActivityToAddNewRecord(
            AudioSource.FILE,
            mediaItem.address,
            duration,
            true
        )
    }
    // Runs only when there is an intent, Utility reports a pending conversion and the audio file
    // can be accessed. It builds default options and a parameters provider from the intent, hides
    // the future output item from the list during the conversion, and starts the conversion
    // through a bound OPConverterService. On completion, the new file is scanned, the intent's
    // audio_source extra is emptied, the item is shown again and the main activity is started with
    // the new record's parameters.
    fun startConversionIfNeeded(context: Context, intent: Intent?) {
        if(intent != null) {
            if(com.cymeza.opusplayer3.Utility.checkIfThereIsConversionToBeMade(context, intent)) {
                if(com.cymeza.opusplayer3.Utility.checkIfThereIsAccessToAudioFile(context, intent)) {
                    // The name is taken once here and used both as the default display name and as
                    // the fallback when the provider has no display name at completion.
                    val nameForTheNewFile = nameForNewRecord

                    val defaultOptions = getUserOptionsDefaultValues(intent, nameForTheNewFile)

                    val parametersProvider = getParameterProvider(
                        intent,
                        defaultOptions
                    )


                    val newMediaItem = getNewMediaItem(parametersProvider)
                    // The same newMediaItem instance is later passed to removeFromExcludedList, so
                    // the item stays hidden only while the conversion runs.
                    listViewModel.excludeItemFromTheList(newMediaItem)

                    conversionClient = MessageBasedServiceClient(componentActivity, componentActivity.mainLooper, OPConverterService::class.java)
                    parametersProvider.outputFileFileDescriptor
                    parametersProvider.outputFileFileDescriptor
                    // A bufferTimeOutInMicroseconds of 1_000_000 is one second. The audio duration
                    // comes from the provider, or is measured from the source file when the
                    // provider has none. Time stretching is off, with a factor of 1.0. The output
                    // path and the source address are required: the !! operators throw
                    // NullPointerException when the intent does not supply them.
                    val starter =  ConversionServiceStarter(

                        conversionClient!!,
                        audioVideoParameters = audioVideoParameters,
                        bufferTimeOutInMicroseconds = 1_000_000L,
                        parametersProvider.outputFilePath!!,
                        parametersProvider.imageFilePath,
                        parametersProvider.imageResourceID,
                        parametersProvider.getBitmap(componentActivity),
                        parametersProvider.withVideoTrack,
                        false,
                        timeStretchingFactor = 1.0,
                        parametersProvider.audioSourceFileAddress!!,
                        (parametersProvider.audioSourceFileDurationInMilliseconds)
                            ?: com.cymeza.opusplayer3.Utility.getDuration(
                                componentActivity,
                                SourceFromFile(
                                    componentActivity,
                                    parametersProvider.audioSourceFileAddress!!
                                )
                            ).timeInMilliseconds.toInt()
                    )
                    starter.setOnConversionCompletedListener {
                        com.cymeza.opusplayer3.Utility.scanNewFile(componentActivity, parametersProvider.outputFilePath!!)
                        // Emptying audio_source on this same intent object means a later call with
                        // the intent no longer finds the old source value.
                        clearIntentForConversion(intent)
                        listViewModel.removeFromExcludedList(newMediaItem)
                        startMainActivity(parametersProvider, parametersProvider.displayName ?: nameForTheNewFile)
                    }
                    starter.startConversion()
                }
            }
        }
    }

    // The address form follows the recordings source: a MediaStore source lists items by URI, so
    // the output URI string is used; otherwise the output file path is used. The item is a VIDEO
    // with MIME type video/mp4 and the provider's display name, or an empty name.
    private fun getNewMediaItem(parametersProvider: ParametersProvider): MediaItem {
        val newRecordSourceInfo =
            if(FileListUtility.getListSourceForOpusPlayerFolder(componentActivity) is ListSource.MediaStore) {
                parametersProvider.outputFileUri.toString()
            }
            else {
                parametersProvider.outputFilePath!!
            }
        return MediaItem(
            newRecordSourceInfo,
            StreamType.VIDEO,
            MediaData(parametersProvider.displayName ?: "", "video/mp4")
        )
    }


    private fun clearIntentForConversion(intent: Intent) {
        intent.putExtra("audio_source", "")
    }


    // The output audio extension is empty on Android Q and above and m4a below; the MIME types are
    // audio/aac for audio and video/mp4 for video.
    private fun getParameterProvider(intent: Intent, userOptionsDefaultValues: UserOptionsDefaultValues): FromIntentParametersProvider {
        val outputStreamProviderFactory = AndroidOutputStreamProviderFactory(componentActivity, componentActivity.resources.getString(R.string.file_provider_authority))
        val outputAudioExtensionForNewRecord = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ""
        }
        else {
            "m4a"
        }
        val parametersProvider = FromIntentParametersProvider(
            intent,
            outputStreamProviderFactory,
            outputAudioExtensionForNewRecord,
            "",
            "audio/aac",
            "video/mp4",
            userOptionsDefaultValues
        )
        return parametersProvider
    }

    // An image URI in the intent makes the default a video that uses that URI as its image;
    // without one, the default is audio with the op3_video_image resource. Storage is public, and
    // the folders are the version-dependent audio and video paths.
    private fun getUserOptionsDefaultValues(intent: Intent, displayName: String): UserOptionsDefaultValues {
        val newRecordUri = Utility.retrieveUriFromIntent(intent)

        val defaultOptions = UserOptionsDefaultValues(
            audioOrVideo = if(newRecordUri != null) { "video" } else { "audio" },
            storagePosition = "public",
            uriOrResourceID = if(newRecordUri != null) { "uri" } else { "resource_id" },
            displayName = displayName,
            relativePathForAudio = com.cymeza.opusplayer3.Utility.getDirectoryPathForAudioAccordingToAndroidVersion(componentActivity),
            relativePathForVideo = com.cymeza.opusplayer3.Utility.getDirectoryPathForVideoAccordingToAndroidVersion(componentActivity),
            imageUri = newRecordUri?.toString(),
            imageFilePath = null,
            imageResourceId = com.cymeza.opusplayer3.R.drawable.op3_video_image
        )
        return defaultOptions
    }

    // Packs the output URI, path, video-track flag, image fields and display name into
    // NewRecordParameters and hands them to Utility.startMainActivity.
    private fun startMainActivity(parametersProvider: ParametersProvider, newRecordDisplayName: String) {
        val newRecordParameters = com.cymeza.opusplayer3.Utility.NewRecordParameters(
            uri = parametersProvider.outputFileUri.toString(),
            filePath = parametersProvider.outputFilePath,
            withVideoTrack = parametersProvider.withVideoTrack,
            imageResourceId = parametersProvider.imageResourceID,
            imageFilePath = parametersProvider.imageFilePath,
            imageUri = parametersProvider.imageUri,
            displayName = newRecordDisplayName
        )
        com.cymeza.opusplayer3.Utility.startMainActivity(componentActivity as Activity, newRecordParameters)
    }


    // Playback can survive a rotation because audioPlayerViewModel lives in the ViewModelStore,
    // which Android keeps across configuration changes.
    fun onActivityDestroyed() {
        // Avoiding to release the audio player if the change is coming from screen rotation
        if(!componentActivity.isChangingConfigurations) {
            audioPlayerViewModel.forceRelease()
        }
    }

    fun onActivityPaused() {
        // Avoiding to pause the audio player if the change is coming from screen rotation
        if(!componentActivity.isChangingConfigurations) {
            audioPlayerViewModel.forcePause()
        }
        // Unbinding runs on every pause, configuration changes included, unlike the player call
        // above; a client that was never created is skipped by the safe call.
        conversionClient?.unbindService()
        copyingClient?.unbindService()
    }

    // Queries the billing object for a purchased premium item. onPremium ignores its argument and
    // runs checkPremiumVersion, which queries again. removeListener returns actionTaken, which is
    // isPremium on verification and false for every error callback.
    fun premiumVersionTest() {
        val application = componentActivity.application
        val premiumVersionInAppBilling =
            (application as OpusPlayerApp).premiumVersionInAppBilling
        premiumVersionInAppBilling.queryPurchasedPremium(DebugOnAfterPremiumVerifiedListener(
            onPremium = { isPremium ->
                checkPremiumVersion()
            },
            removeListener = { actionTaken, _ -> actionTaken }
        ))
    }

    // Wraps a second billing query in a LockedFeature. Premium produces a one-element list holding
    // PREMIUM_VERSION_IN_APP_ID and any error produces an empty list; a non-empty list counts as
    // unlocked. The listener is added before checkFeatureUnlocked runs, so it receives the result,
    // which is printed. Every billing callback returns true.
    private fun checkPremiumVersion() {
        val application = componentActivity.application
        val premiumVersionInAppBilling =
            (application as OpusPlayerApp).premiumVersionInAppBilling
        val unlockableFeature = object: LockedFeature() {
            override fun onFeatureLocked() {}

            override fun checkFeatureUnlocked() {
                val onLockedFeaturesListReady: (List<String>) -> Unit = { onFeatureChecked(it.isNotEmpty()) }
                premiumVersionInAppBilling.queryPurchasedPremium(object:
                    PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener{
                    override fun onPremiumVerified(isPremium: Boolean): Boolean {
                        if(isPremium) {
                            onLockedFeaturesListReady(listOf(OpusPlayerApp.PREMIUM_VERSION_IN_APP_ID))
                        }
                        else {
                            onLockedFeaturesListReady(listOf())
                        }
                        return true
                    }

                    override fun onOtherError(errorCode: Int): Boolean {
                        onLockedFeaturesListReady(listOf())
                        return true
                    }

                    override fun onServiceDisconnectedError(): Boolean {
                        onLockedFeaturesListReady(listOf())
                        return true
                    }

                    override fun onDeveloperError(): Boolean {
                        onLockedFeaturesListReady(listOf())
                        return true
                    }

                    override fun onFeatureNotSupportedError(): Boolean {
                        onLockedFeaturesListReady(listOf())
                        return true
                    }

                    override fun onUnexpectedError(): Boolean {
                        onLockedFeaturesListReady(listOf())
                        return true
                    }

                    override fun onBillingUnavailable(): Boolean {
                        onLockedFeaturesListReady(listOf())
                        return true
                    }

                })
            }
        }
        unlockableFeature.addOnFeatureCheckedListener(
            object: LockedFeature.OnFeatureCheckedListener {
                override fun onFeatureChecked(unlocked: Boolean, feature: LockedFeature) {
                    if (!unlocked) println("DMESSAGE: No premium for real")
                    else println("DMESSAGE: Yes premium for real")
                }

            }
        )
        unlockableFeature.checkFeatureUnlocked()
    }

    // Prints each product's details and, for every subscription offer, its first pricing phase;
    // reading index 0 requires each offer to have at least one pricing phase.
    private fun requestProductDetails() {
        val application = componentActivity.application
        val premiumVersionInAppBilling =
            (application as OpusPlayerApp).premiumVersionInAppBilling
        premiumVersionInAppBilling.queryProductsDetails { productDetailsList ->
            println("DMESSAGE: list size ${productDetailsList.size}")
            productDetailsList.forEach {
                println("DMESSAGE: title ${it.title}")
                println("DMESSAGE: product id ${it.productId}")
                println("DMESSAGE: name ${it.name}")
                println("DMESSAGE: description ${it.description}")

                println("DMESSAGE: one time price ${it.oneTimePurchaseOfferDetails?.formattedPrice}")
                println("DMESSAGE: product type ${it.productType}")
                println("DMESSAGE: subscriptionOfferDetails size ${it.subscriptionOfferDetails?.size}")
                it.subscriptionOfferDetails?.forEach {
                    println("DMESSAGE: basePlanId ${it.basePlanId}")
                    println("DMESSAGE: offer token ${it.offerToken}")
                    println("DMESSAGE: pricing phase list size ${it.pricingPhases.pricingPhaseList.size}")
                    println("DMESSAGE: base plan price ${it.pricingPhases.pricingPhaseList[0]?.formattedPrice}")
                    println("DMESSAGE: base plan billing period ${it.pricingPhases.pricingPhaseList[0]?.billingPeriod}")
                    println("DMESSAGE: price formatted string: ${com.cymeza.opusplayer3.Utility.getLocalizedPriceAndPeriod(componentActivity, it.pricingPhases.pricingPhaseList[0]!!, true)}")
                }
            }
        }
    }
    // Converts the item to video through OPConverterService, using videoOutputStreamProvider's
    // public path, the op3_video_image resource as the picture, and the item's duration or 3000 ms
    // when it is unknown. The client is a local value, not stored in conversionClient, so
    // onActivityPaused does not unbind it. Completion shows a long toast.
    fun convertToVideWithServiceTest(mediaItem: MediaItem) {
        val conversionClient = MessageBasedServiceClient<OPConverterService>(componentActivity, componentActivity.mainLooper, OPConverterService::class.java)
        // The descriptor for the public position is requested before the path is read below.
        videoOutputStreamProvider.getFileDescriptor(storagePosition)
        val serviceStarter = ConversionServiceStarter(
            conversionClient,
            audioVideoParameters = audioVideoParameters,
            bufferTimeOutInMicroseconds = 1_000_000L,
            outputFilePath = videoOutputStreamProvider.getFilePath(storagePosition),
            imageFilePath = null,
            imageResourceId = com.cymeza.opusplayer3.R.drawable.op3_video_image,
            imageBitmap = null,
            withVideoTrack = true,
            withTimeStretching = false,
            timeStretchingFactor = 1.0,
            audioSourceFilePathOrUri = mediaItem.address,
            mediaItem.data.durationInMilliseconds ?: 3000
        )
        serviceStarter.setOnConversionCompletedListener {
            Toast.makeText(componentActivity, "Media list screen completed", Toast.LENGTH_LONG).show()
        }
        serviceStarter.startConversion()
    }

    // Runs the converter in this process. From Android Q the builder writes to a file descriptor,
    // and below Q to a file path. Both versions use a picture from op3_video_image scaled to
    // video_width and a temp directory under filesDir. Progress goes to a
    // ProgressLoggingPresenter, measured against the item's duration or 3000 ms. The conversion
    // starts only in the setOnBitmapProvided callback, which is set before initializeBuilder is
    // called.
    fun convertToVideoTest(mediaItem: MediaItem) {
        val notificationPresenter = ProgressLoggingPresenter();

        val builder = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DefaultConverterBuilder(
                audioVideoParameters,
                timerCommandListener = ConvertTestCommandListenerA(),
                fileDescriptor = getOutputFileData().outputFileDescriptor!!,
                bitmapProvider = ScaledBitmapProvider(
                    getBitmapScaler(
                        audioVideoParameters.video_width,
                        imageFilePath = null,
                        imageResourceId = com.cymeza.opusplayer3.R.drawable.op3_video_image,
                        bitmap = null
                    )!!
                ),
                onErrorProvidingBitmap = {
                    println("DMESSAGE: onErrorProvidingBitmap")
                },
                temporaryFileDirectory = getFileDirectoryForTemporaryFiles(),
                withVideoTrack = true
            )
        }
        else {
            DefaultConverterBuilder(
                audioVideoParameters,
                timerCommandListener = ConvertTestCommandListenerB(),
                filePath = getOutputFileData().outputFilePath!!,
                bitmapProvider = ScaledBitmapProvider(
                    getBitmapScaler(
                        audioVideoParameters.video_width,
                        imageFilePath = null,
                        imageResourceId = com.cymeza.opusplayer3.R.drawable.op3_video_image,
                        bitmap = null
                    )!!
                ),
                onErrorProvidingBitmap = {
                    println("DMESSAGE: onErrorProvidingBitmap")
                },
                temporaryFileDirectory = getFileDirectoryForTemporaryFiles(),
                withVideoTrack = true
            )
        }
        val converterBuilder = builder.setAudio2VideoConverterStatusObserver(
            NotificationAudioConverterStatusObserver(notificationPresenter)
        )


        converterBuilder.setTimeObserver(
            NotificationTimeObserver(
                notificationPresenter,
                ByTimeProcessProgressManager(
                    mediaItem.data.durationInMilliseconds ?: 3000
                ),
            )
        )
        val file = SourceFromFile(componentActivity, mediaItem.address)
        builder.setOnBitmapProvided {
            builder
                .build(file)
                .start()
        }
        builder.initializeBuilder()
    }


    // mkdir returns false when temp already exists; that result is ignored and the File is
    // returned either way.
    private fun getFileDirectoryForTemporaryFiles(): File {
        return File(componentActivity.filesDir, "temp").also { it.mkdir() }
    }


    // Chooses the image by priority: file path first, then resource id, then bitmap, each scaled
    // to imageWidth. Returns null when all three are null or the scaler throws
    // IllegalArgumentException. The callers in convertToVideoTest apply !!, so a null result
    // throws NullPointerException there.
    private fun getBitmapScaler(
        imageWidth: Int,
        imageFilePath: String?,
        imageResourceId: Int?,
        bitmap: Bitmap?,
    ): BitmapScaler? {
        try {
            if (imageFilePath != null) {
                return BitmapScaler(
                    componentActivity,
                    imageFilePath,
                    imageWidth,
                    true
                )
            }
            else if (imageResourceId != null) {
                return BitmapScaler(
                    componentActivity,
                    imageResourceId,
                    imageWidth,
                    true
                )

            }
            else if (bitmap != null) {
                return BitmapScaler(
                    componentActivity,
                    bitmap,
                    imageWidth,
                    true
                )
            }
        }
        catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return null
    }

    // Both the path and the descriptor come from videoOutputStreamProvider for storagePosition,
    // with the path requested first.
    private fun getOutputFileData(): OutputFileData {
        return OutputFileData(
            videoOutputStreamProvider.getFilePath(
                storagePosition
            ),
            videoOutputStreamProvider.getFileDescriptor(
                storagePosition
            )
        )
    }

    // Inert offer and status source: it lists no offers, reports every purchase as successful, and
    // is never premium and never a subscription. Two instances fill the starting slots of
    // swappablePremiumVersionProductOfferRepository.
    class DummyPremiumVersionProductOfferRepository : ProductOfferRepository, PremiumStatusProvider {
        override suspend fun loadAllOffers(): List<ProductOffer> {
            return listOf()
        }

        override suspend fun purchase(activity: Activity, offer: ProductOffer): Boolean = true

        override suspend fun checkIsPremium(): Boolean {
            return false
        }

        override suspend fun isSubscription(): Boolean {
            return false
        }
    }
    // Forwards offers and purchases to one delegate and premium checks to another, so callers keep
    // a single object while swap changes what answers. Each field is volatile on its own, so a
    // swap on one thread is seen by the next call on another thread; the two fields are assigned
    // one after the other, not as one unit.
    class SwappablePremiumVersionProductOfferRepository(
        initialProductOfferRepository: ProductOfferRepository,
        initialPremiumStatusProvider: PremiumStatusProvider,
    ) : ProductOfferRepository, PremiumStatusProvider {

        @Volatile
        private var delegateProductOfferRepository: ProductOfferRepository = initialProductOfferRepository
        @Volatile
        private var delegatePremiumStatusProvider: PremiumStatusProvider = initialPremiumStatusProvider

        fun swap(
            toProductOfferRepository: ProductOfferRepository,
            toPremiumStatusProvider: PremiumStatusProvider
        ) {
            delegateProductOfferRepository = toProductOfferRepository
            delegatePremiumStatusProvider = toPremiumStatusProvider
        }

        override suspend fun loadAllOffers(): List<ProductOffer> = delegateProductOfferRepository.loadAllOffers()

        override suspend fun purchase(activity: Activity, offer: ProductOffer): Boolean = delegateProductOfferRepository.purchase(activity, offer)

        override suspend fun checkIsPremium(): Boolean = delegatePremiumStatusProvider.checkIsPremium()

        override suspend fun isSubscription(): Boolean = delegatePremiumStatusProvider.isSubscription()
    }

    // A ListController whose queries never report items and whose add, share and filter calls do
    // nothing, while delete, batch delete and rename return true. deleteMediaItems never calls
    // onDeleteCompleted.
    internal class DummyListController: ListController {
        override var onMediaItemsAvailableListener: OnMediaItemsAvailableListener = DummyMediaItemsListener()

        override fun addMediaItem(mediaItem: MediaItem) { }

        override fun deleteMediaItem(mediaItem: MediaItem): Boolean = true

        override fun deleteMediaItems(
            mediaItems: List<MediaItem>,
            onDeleteCompleted: (successList: List<MediaItem>, failList: List<MediaItem>) -> Unit
        ): Boolean = true

        override fun filterByName(nameSubString: String, shouldContinueProvidingItemsCondition: () -> Boolean) { }

        override fun getAllMediaItems(shouldContinueProvidingItemsCondition: () -> Boolean) { }

        override fun renameMediaItem(
            mediaItem: MediaItem,
            newName: String
        ): Boolean = true

        override fun shareMediaItems(mediaItems: List<MediaItem>, activityClass: Class<*>?) { }

        override fun shareMediaItem(mediaItem: MediaItem, activityClass: Class<*>?) { }
    }
}
