/*
 * Builds the whole media list screen in Compose from one invoke call. It reads state flows from
 * the activity's view models and keeps folder-connection state in saveable locals. Connecting a
 * folder runs in a fixed order: startSelectFolder, the in-app picker or the WhatsApp chooser sets
 * newItemPath or waPath, which opens AddEntryDialog, and its callback selects the new entry and
 * removes the source named by reconnectId. Settings, premium offers, the navigation entry manager,
 * the category manager and the select-category dialog form one if/else chain, so at most one of
 * them is composed per pass, settings first. The file list (or a spinner) and the details viewer
 * are drawn below.
 */
package com.cymeza.opusplayer3.medialist

import android.content.Context
import android.net.Uri
import android.os.Build
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.Utility
import com.cymeza.opusplayer3.composeutility.rememberCategoryColorInts
import com.cymeza.opusplayer3.composeutility.ui.AudioPlayerSpeedControlUIData
import com.cymeza.opusplayer3.composeutility.ui.DetailsViewerAndCategoryDialog
import com.cymeza.opusplayer3.composeutility.ui.FilesListUI
import com.cymeza.opusplayer3.composeutility.ui.IncreaseSpeedRangeDialog
import com.cymeza.opusplayer3.composeutility.ui.MediaListPlaceHolder
import com.cymeza.opusplayer3.composeutility.ui.ChooseAnotherFolderLabel
import com.cymeza.opusplayer3.composeutility.ui.MultipleAppShareMediaItemDialog
import com.cymeza.opusplayer3.composeutility.ui.SelectCategoryDialog
import com.cymeza.opusplayer3.dataaccess.OpusPlayerDatabaseImpl
import com.cymeza.opusplayer3.protodatastore.ProtoDataStoreUtility
import com.obdatec.dataaccess.model.database.Category
import com.obdatec.dataaccess.model.database.VoiceNoteExtra
import com.obdatec.feature.useroptions.android.view.composableui.PremiumOffersDialog
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.view.composableui.AddEntryDialog
import com.obdatec.fileslist.android.view.composableui.CategoryManagerDialog
import com.obdatec.fileslist.android.view.composableui.NavigationEntryManagerDialog
import com.obdatec.fileslist.android.view.composableui.WhatsAppFolderChooserDialog
import com.obdatec.fileslist.android.view.composableui.provideManagedActivityResultLauncher
import com.obdatec.fileslist.android.viewmodel.ListSourceType
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.settings.android.view.composableui.SettingsDialog
import com.obdatec.utility.android.composableui.folder.FolderPickerDialog
import com.obdatec.utility.file.DocumentFileUtility
import com.obdatec.utility.R as UtilityR
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Holds the values one composition of the screen needs. dynamicListSourceSelectedId is a
 * Ref.ObjectRef, and the lambdas below read its element when they run, not when they are built. A
 * click therefore acts on whatever id the ref holds at that moment.
 */
class MediaListScreenContent(
    private val activity: MediaListScreenActivity,
    private val dynamicNavigationEntryList: List<NavigationEntry>,
    private val categoryIconList: List<String>,
    private val menuManager: MenuManager,
    private val showMainContent: Boolean,
    private val renameDialogMessage: String?,
    private val dynamicListSourceSelected: ListSource?,
    private val listSourceSelected: ListSourceType,
    private val dynamicListSourceSelectedId: Ref.ObjectRef<String>,
    private val isFullScreenAdShown: Boolean,
    private val isMediaListSearching: Boolean,
) {
    /**
     * invoke is an operator, so a caller composes the screen by writing
     * MediaListScreenContent(...)(). The body runs inside with(activity), so unqualified names
     * such as mediaListActivityViewModel, lifecycleScope, getString, contentResolver and
     * canShowAppOpenAd resolve to activity members.
     */
    @Composable
    operator fun invoke() {
        // The mediaListScreen@ label lets nested lambdas name the activity as
        // this@mediaListScreen. It is used here as the Context and as the activity passed to
        // purchaseOffer.
        with(activity) mediaListScreen@{
            // The selection state is read once per recomposition. The share, delete, save and
            // category actions below capture this snapshot, so they act on selectedItems as they
            // stood at the last recomposition.
            val selectionModeState = mediaListScreen.actionModeViewModel.actionModeState.collectAsState().value
            // Receives whether selection mode is on and a reset callback that only clears the
            // action mode view model. What a back press does is decided inside the handler.
            CloseDetailsViewerAndExitActionModeBackHandler(
                actionModeActivated = selectionModeState.enabled,
                onActionModeElementsReset = {
                    mediaListScreen.actionModeViewModel.clear()
                }
            )

            // Collecting uiState recomposes the screen whenever the offer list or the premium
            // flags change. The speed limits, ads and menu options then follow the new values.
            val premiumUiState = mediaListScreen.premiumOfferViewModel.uiState.collectAsState().value
            // removeOlderOffer is an extension declared inside Utility, so with(Utility) brings it
            // into scope. The filtered list is what PremiumOffersDialog shows.
            val offerListNoOlder = with(Utility) { premiumUiState.offers.removeOlderOffer() }
            // isPremiumUser controls the settings speed limits, the native-ad gate, the unlock
            // button and two of the menu-option flags.
            val isPremiumUser = premiumUiState.isPremium
            // isSubscriptionUser is used in one place only: ANDed with isPremiumUser for the last
            // argument of getMenuOptionsUiData.
            val isSubscriptionUser = premiumUiState.isSubscription
            // This scope belongs to the composition and is cancelled when the screen leaves it. It
            // is handed to ConfigurationIconButton.
            val scope = rememberCoroutineScope()
            // Dialog visibility states.
            val isSettingsDialogVisible = mediaListActivityViewModel.isSettingDialogVisible.collectAsState().value
            // Settings, the navigation manager, the category manager and the select-category
            // dialog each get a flag from mediaListActivityViewModel. The if/else chain further
            // down gives settings the highest priority.
            val isNavigationEntryManagerDialogVisible = mediaListActivityViewModel.isNavigationEntryManagerDialogVisible.collectAsState().value
            val isCategoriesManagerDialogVisible = mediaListActivityViewModel.isCategoriesManagerDialogVisible.collectAsState().value
            val isSelectCategoryDialogVisible = mediaListActivityViewModel.isSelectCategoryDialogVisible.collectAsState().value
            // The effect is keyed on the category manager flag, so it restarts each time that
            // dialog opens or closes. RefreshCategoryIconsTask runs with the new value, and any
            // run still in progress is cancelled when the key changes.
            androidx.compose.runtime.LaunchedEffect(
                isCategoriesManagerDialogVisible
            ) {
                RefreshCategoryIconsTask(
                    isCategoriesManagerDialogVisible, this@MediaListScreenContent.activity,
                ).run()
            }
            // This flag is only checked inside the settings branch, so the unlock dialog can
            // appear only over the settings dialog.
            val isUnlockFullRangeDialogVisible = mediaListActivityViewModel.isUnlockFullRangeDialogVisible.collectAsState().value
            // The premium dialog is the branch right after settings. It is reached once the unlock
            // flow has hidden settings and set this flag.
            val isUpgradeToPremiumDialogVisible = mediaListActivityViewModel.isUpgradeToPremiumDialogVisible.collectAsState().value

            // One category list serves the category manager, the select-category dialog and the
            // details viewer's id lookup, so all three always see the same data.
            val categories = mediaListScreen.listViewModel.categoryList.collectAsState().value
            // newItemPath is written only by the system folder picker result. Any non-null value
            // opens AddEntryDialog. rememberSaveable keeps it, and the states below, across
            // activity recreation.
            var newItemPath by rememberSaveable {
                mutableStateOf<Uri?>(null)
            }
            // waPath holds an absolute folder path. It is set by the in-app picker, or by the
            // WhatsApp flow when SAF is not used. Like newItemPath, a non-null value opens
            // AddEntryDialog.
            var waPath by rememberSaveable {
                mutableStateOf<String?>(null)
            }
            // Only startSelectFolder sets this flag, and only in the non-SAF case.
            var folderPickerVisible by rememberSaveable {
                mutableStateOf(false)
            }
            // reconnectUri is the start location passed to the next system picker launch. It is
            // set only by reconnectFolder on API 30 and above, and cleared by the emptyListContent
            // "documents" action.
            var reconnectUri by rememberSaveable {
                mutableStateOf<Uri?>(null)
            }
            // reconnectId names the entry that the next added entry replaces.
            // addFolderNewEntryCallback removes that source. It goes back to null on dismiss, or
            // when the manager's create and add actions start a fresh entry.
            var reconnectId by rememberSaveable {
                mutableStateOf<String?>(null)
            }
            // newItemName is the AddEntryDialog title. When it is null the dialog shows "New
            // item".
            var newItemName by rememberSaveable {
                mutableStateOf<String?>(null)
            }
            // newItemIconPath pairs an icon resource id with withIconTint, as reconnectFolder
            // builds it. When it is null the dialog gets no icon.
            var newItemIconPath by rememberSaveable {
                mutableStateOf<Pair<Int, Boolean>?>(null)
            }
            // showWaChooser shows the WhatsApp chooser. It is cleared when a folder is connected,
            // on dismiss, and by the "choose another folder" button.
            var showWaChooser by rememberSaveable {
                mutableStateOf(false)
            }
            // waInAppPaths holds the candidate folders filled in asynchronously by
            // startSelectWhatsAppFolderProcess. It starts empty, so the first chooser pass can
            // list nothing.
            var waInAppPaths by rememberSaveable { mutableStateOf(emptyList<String>()) }

            // context is the activity itself, taken through the labelled receiver.
            val context: Context = this@mediaListScreen
            // The launcher writes the chosen Uri into newItemPath, which opens AddEntryDialog on
            // the next recomposition.
            val selectFolderLauncher = provideManagedActivityResultLauncher(
                context = context,
                writeUri = { newItemPath = it }
            )
            // Whether the WhatsApp path is already added.
            val canAddWhatsApp: (String) -> Boolean = {
                isWaPathAlreadyAddedIn(dynamicNavigationEntryList, it)
            }

            // Opens the system folder picker when SAF is used, the in-app one otherwise.
            fun startSelectFolder() {
                if (OpusPlayerApp.isSAFUsed()) {
                    // canShowAppOpenAd is cleared before every external picker launch in this
                    // screen: here, in onConnectWhatsAppPath and in onPickIconRequest.
                    canShowAppOpenAd = false
                    // reconnectUri is read at launch time, so a value set just before by
                    // reconnectFolder in the same callback is already visible here.
                    selectFolderLauncher.launch(reconnectUri)
                    // Cleared right after launch, so only this launch starts from the reconnect
                    // location.
                    reconnectUri = null
                } else {
                    // Non-SAF path: FolderPickerDialog appears instead, and its pick sets waPath
                    // rather than newItemPath.
                    folderPickerVisible = true
                }
            }

            // Prepares name, icon and initial folder of the entry to reconnect, then picks the folder.
            fun reconnectFolder(reconnectEntryId: String) {
                // The reconnect id carries the folder path, and ProtoDataStoreUtility pulls it
                // out. isReconnectEntryId tells such ids apart elsewhere in this screen.
                val path = ProtoDataStoreUtility.extractPathFromReconnectId(reconnectEntryId)
                // The document Uri is only built on API 30 (R) and above. Below that, reconnectUri
                // keeps whatever value it already had when the picker launches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Turns the absolute path into a document Uri, used as the picker's start
                    // location.
                    reconnectUri = DocumentFileUtility.getDocumentUriFromAbsoluteFilePath(context, path)
                }
                // Looks the entry up by id in the dynamic list. If nothing matches, name and icon
                // both become null, so the dialog falls back to "New item" with no icon.
                val entry = dynamicNavigationEntryList.firstOrNull { it.navData.id == reconnectEntryId }
                // Keeps the old entry's title, so the reconnected entry shows the same name.
                newItemName = entry?.navData?.itemName
                // Keeps the old entry's icon id and tint flag in the same order as
                // newItemIconPath.
                newItemIconPath = entry?.let { Pair(it.navData.iconId, it.navData.withIconTint) }
                // Remembering the id makes addFolderNewEntryCallback remove the old source once
                // the new one is added.
                reconnectId = reconnectEntryId
                // Starts the picker only after name, icon, Uri and id are all set, because the
                // picker result leads straight into AddEntryDialog, which reads them.
                startSelectFolder()
            }

            // Shows the WhatsApp folder chooser and looks up the candidate folders.
            fun startSelectWhatsAppFolderProcess() {
                // The chooser opens at once. The folder lookup below fills its list later.
                showWaChooser = true
                // Runs on the activity's lifecycleScope, not the composition scope, so the lookup
                // keeps going if the chooser closes first. The chooser's refresh action calls this
                // function again.
                lifecycleScope.launch {
                    // findOrSuggestWhatsAppVoiceNoteFolders is a suspend call; its result replaces
                    // the list shown by the chooser.
                    waInAppPaths = Utility.findOrSuggestWhatsAppVoiceNoteFolders(context)
                }
            }

            // Connects a chosen path. Under SAF the system picker opens at that path and the
            // result comes back through newItemPath. Otherwise waPath is set directly and
            // AddEntryDialog opens with no picker.
            fun onConnectWhatsAppPath(path: String) {
                // Title and icon are set before either branch, so AddEntryDialog shows them
                // whichever way the path arrives.
                newItemName = getString(UtilityR.string.whatsapp)
                // The false fills the withIconTint slot of the pair, so this logo is shown
                // untinted.
                newItemIconPath = UtilityR.drawable.whatsapp_logo to false
                // On this branch the Uri is built from the path without the API 30 check used in
                // reconnectFolder.
                if (OpusPlayerApp.isSAFUsed()) {
                    val documentUri = DocumentFileUtility.getDocumentUriFromAbsoluteFilePath(context, path)
                    // Cleared before the external picker, as in startSelectFolder.
                    canShowAppOpenAd = false
                    // The document Uri is the picker's start location. The picker's result, not
                    // this Uri, is what reaches newItemPath.
                    selectFolderLauncher.launch(documentUri)
                } else {
                    // Non-SAF: the chooser's path is used as is.
                    waPath = path
                }
            }

            // Connect the chosen WhatsApp folder.
            val onConnectWhatsAppFolder: (String) -> Unit = {
                showWaChooser = false
                onConnectWhatsAppPath(it)
            }
            // New folder dissmiss behavior.
            val onDissmissSelectFolderDialog: () -> Unit = {
                newItemPath = null
                waPath = null
            }
            // Add folder dialog.
            val addFolderNewEntryCallback: (NavigationEntry) -> Unit = { newEntry ->
                newItemName = "New item"
                newItemIconPath = null
                reconnectId?.let {
                    // A reconnect or a manager entry click leaves its id in reconnectId. That old
                    // dynamic source is removed before the new entry is selected. Name and icon go
                    // back to their defaults just above, but reconnectId itself is cleared only by
                    // dismissCallback.
                    mediaListScreen.mediaListScreenViewModel.removeDynamicListSource(it)
                }
                mediaListScreen.mediaListScreenViewModel.selectListSource(null, true, newEntry.navData.id)
            }
            // Add folder dismiss behaviro.
            val addFolderDismissCallback: () -> Unit = {
                reconnectId = null
            }
            // WhatsApp folder chooser.
            if (showWaChooser) {
                // onCanAddWhatsApp checks each candidate path against the existing navigation
                // entries. The extra button closes the chooser and starts generic folder
                // selection, keeping the current reconnectId.
                WhatsAppFolderChooserDialog(
                    names = waInAppPaths,
                    onCanAddWhatsApp = canAddWhatsApp,
                    onConnectWhatsAppFolder = onConnectWhatsAppFolder,
                    onDismissRequest = { showWaChooser = false },
                    onRefresh = {
                        startSelectWhatsAppFolderProcess()
                    },
                    isSelectFolderAvailableForAPI = OpusPlayerApp.isSAFUsed(),
                    addFolderListeItem = {
                        OutlinedButton(onClick = {
                            showWaChooser = false
                            startSelectFolder()
                        }, content = ChooseAnotherFolderLabel.content)
                    },
                )
            }
            // The in-app picker is used only when SAF is not used. On pick it stores the absolute
            // path in waPath, so both picker kinds lead to the same AddEntryDialog.
            if (folderPickerVisible) {
                // It browses through folderNavigatorViewModel. Creating a folder is handed to
                // CreateFolderAction for the activity.
                FolderPickerDialog(
                    viewModel = mediaListScreen.folderNavigatorViewModel,
                    onPick = {
                        waPath = it.absolutePath
                        folderPickerVisible = false
                    },
                    onDismiss = { folderPickerVisible = false },
                    title = stringResource(UtilityR.string.select_folder),
                    showCreateButton = true,
                    onCreateFolder = {
                        CreateFolderAction(activity).invoke(it)
                    }
                )
            }
            // The dialog stays while either path is set. Dismissing clears both, so it also closes
            // when opened from the other source.
            if (newItemPath != null || waPath != null) {
                // Both paths are passed; the dialog decides which one to use. reconnectDatabase
                // returns the database behind generalDao. When newItemName is null the title is
                // "New item".
                AddEntryDialog(
                    viewModel = mediaListScreen.mediaListScreenViewModel,
                    path = newItemPath,
                    whatsAppPath = waPath,
                    onDismissRequest = onDissmissSelectFolderDialog,
                    reconnectDatabase = {
                        val db = OpusPlayerDatabaseImpl.getInstance(context).generalDao.database
                        db
                    },
                    title = newItemName ?: "New item",
                    icon = newItemIconPath,
                    newEntryCallback = addFolderNewEntryCallback,
                    dismissCallback = addFolderDismissCallback,
                )
            }
            // Settings dialog.
            if (isSettingsDialogVisible) {
                // Premium users get the player and recorder speeds between 0.2 and 5.0; others get
                // 0.8 to 2.0. An out-of-range entry shows a toast such as "Speed: 6.0 is out of
                // range". Dynamic colours are offered only on API 31 and above.
                SettingsDialog(
                    onDismiss = {
                        mediaListActivityViewModel.setSettingsDialogVisibility(false)
                    },
                    viewModel = mediaListScreen.settingsViewModel,
                    supportDynamicColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S,
                    audioPlayerMinSpeedLimit = if (isPremiumUser) 0.2f else 0.8f,
                    audioPlayerMaxSpeedLimit = if (isPremiumUser) 5.0f else 2.0f,
                    voiceRecorderMinSpeedLimit = if (isPremiumUser) 0.2f else 0.8f,
                    voiceRecorderMaxSpeedLimit = if (isPremiumUser) 5.0f else 2.0f,
                    onRangeError = { value, name ->
                        Toast.makeText(
                            activity,
                            "$name: $value ${activity.resources.getString(R.string.is_out_of_range)}",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onNotValidInput = {
                        Toast.makeText(
                            activity,
                            "$it: ${activity.resources.getString(R.string.invalid_input)}",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    unlockFullRangeButton = { UnlockIconButton(isPremiumUser, activity)(this) },
                    withVoiceRecorder = false,
                    withDateExtractionMethod = true,
                    withNavigationEntryManager = true,
                    onOpenNavigationEntryManager = {
                        mediaListActivityViewModel.setNavigationEntryManagerDialogVisibility(true)
                        mediaListActivityViewModel.setSettingsDialogVisibility(false)
                    },
                    withCategoryManager = true,
                    onOpenCategoryManager = {
                        mediaListActivityViewModel.setCategoryManagerDialogVisibility(true)
                        mediaListActivityViewModel.setSettingsDialogVisibility(false)
                    },
                    onDismissAfterDateExtractionChange = {
                        mediaListScreen.setListControllerFromDynamicOrStaticListSources(
                            dynamicListSourceSelected,
                            listSourceSelected
                        )
                    }
                )
                // The unlock dialog sits inside the settings branch, so it only shows over the
                // settings dialog. Confirming loads the offers, hides unlock and settings, and
                // raises the premium flag. On the next pass the else-if chain then draws
                // PremiumOffersDialog.
                if (isUnlockFullRangeDialogVisible) {
                    // Dismissing only hides this dialog, so the settings dialog stays open under
                    // it.
                    IncreaseSpeedRangeDialog(
                        modifier = Modifier,
                        onDismissRequest = {
                            mediaListActivityViewModel.setUnlockFullRangeDialogVisibility(false)
                        },
                        onConfirmRequestRemoveSpeedRange = {
                            mediaListScreen.premiumOfferViewModel.loadOffers()
                            mediaListActivityViewModel.setUnlockFullRangeDialogVisibility(false)
                            mediaListActivityViewModel.setSettingsDialogVisibility(false)
                            mediaListActivityViewModel.setUpgradeToPremiumDialogVisibility(true)
                        }
                    )
                }
            } else if (isUpgradeToPremiumDialogVisible) {
                // Upgrade to premium dialog.
                PremiumOffersDialog(
                    offers = offerListNoOlder,
                    onDismissRequest = {
                        mediaListActivityViewModel.setUpgradeToPremiumDialogVisibility(
                            false
                        )
                    },
                    onBuyClicked = { offer ->
                        mediaListScreen.premiumOfferViewModel.purchaseOffer(
                            activity = this@mediaListScreen,
                            offer = offer,
                            onPremiumBought = {
                                mediaListActivityViewModel.setUpgradeToPremiumDialogVisibility(
                                    false
                                )
                                mediaListScreen.premiumOfferViewModel.refreshPremium()
                            }
                        )
                    },
                )
            } else if (isNavigationEntryManagerDialogVisible) {
                // Navigation manager dialog.
                NavigationEntryManagerDialog(
                    viewModel = mediaListScreen.mediaListScreenViewModel,
                    onDismissRequest = {
                        mediaListActivityViewModel.setNavigationEntryManagerDialogVisibility(
                            false
                        )
                    },
                    onCreateNewEntryClicked = {
                        reconnectId = null
                        startSelectFolder()
                    },
                    onAddWhatsApp = {
                        reconnectId = null
                        startSelectWhatsAppFolderProcess()
                    },
                    navigationEntryFilter = {
                        it.navData.id != "1_opus_player" &&
                                it.navData.id != "2_images" &&
                                it.navData.id != "3_sounds" &&
                                it.listSource !is ListSource.Empty
                    },
                    navigationEntryTitle = { entry ->
                        entry.navData.itemName.orEmpty()
                    },
                    navigationEntryIconResolver = { entry ->
                        if (ProtoDataStoreUtility.isReconnectEntryId(entry.navData.id)) {
                            // Reconnect entries get the lock-open icon.
                            UtilityR.drawable.baseline_lock_open_24
                        } else {
                            // Any other entry that passes the filter gets the search icon. The
                            // filter drops the three fixed ids and entries whose listSource is
                            // ListSource.Empty.
                            UtilityR.drawable.baseline_search_24
                        }
                    },
                    onNavigationEntryClicked = { entry ->
                        if (ProtoDataStoreUtility.isReconnectEntryId(entry.navData.id)) {
                            // Reconnect entries reopen their stored folder through
                            // reconnectFolder, which also keeps the old title and icon.
                            reconnectFolder(entry.navData.id)
                        } else {
                            // Other entries are replaced through the WhatsApp chooser. Setting
                            // reconnectId first means the new entry removes this one once it is
                            // added.
                            reconnectId = entry.navData.id
                            // Unlike reconnectFolder, this path leaves newItemName and
                            // newItemIconPath as they are until a folder is connected.
                            startSelectWhatsAppFolderProcess()
                        }
                    },
                )
            }
            // Categories manager dialog.
            else if (isCategoriesManagerDialogVisible) {
                // onCreateCategory builds a Category with id -1 and passes it to addCategory.
                // categoryIconId is stored as the color, and text is decoded from it by
                // decodeCategoryColorToText. Deleting media in a category filters the current
                // container list by category id. Deleting an icon returns the importer's result
                // after refreshing the icon list.
                CategoryManagerDialog(
                    categories = categories,
                    onDismissRequest = {
                        mediaListActivityViewModel.setCategoryManagerDialogVisibility(false)
                    },
                    onCreateCategory = { name: String, categoryIconId: Int?, categoryIconPath: String? ->
                        println(
                            "DMESSAGE: on category created " +
                                "name: $name icon path: $categoryIconPath color: $categoryIconId"
                        )
                        val categoryName = mediaListScreen.decodeCategoryColorToText(null, categoryIconId)
                        val newCategory = Category(
                            id = -1,
                            name = name,
                            iconFilePath = categoryIconPath,
                            color = categoryIconId,
                            text = categoryName
                        )
                        mediaListScreen.listViewModel.addCategory(newCategory)
                    },
                    onUpdateCategory = { categoryToBeUpdate ->
                        mediaListScreen.listViewModel.updateCategory(categoryToBeUpdate)
                    },
                    onDeleteCategory = { category ->
                        mediaListScreen.listViewModel.deleteCategory(category.id)
                    },
                    onDeleteMediaItemsInCategory = { category ->
                        mediaListScreen.listViewModel.deleteMediaItems(
                            mediaListScreen.listViewModel.mediaContainerDataList.value
                                .filter { it.category?.id == category.id }.map { it.mediaItem }
                        )
                    },
                    loadIconBitmap = { iconPath ->
                        BitmapFactory.decodeFile(iconPath)?.asImageBitmap()
                    },
                    onIconSelected = {},
                    iconList = categoryIconList,
                    onPickIconRequest = {
                        canShowAppOpenAd = false
                        mediaListActivityViewModel.pickAndImportCategoryIcon(
                                importer = mediaListScreen.iconImporter,
                                onImported = {},
                                onError = {}
                        )
                    },
                    isIconInUse = { iconPath ->
                        mediaListScreen.listViewModel.isIconUsedByAnyCategory(iconPath)
                    },
                    onDeleteIconRequest = { iconPath ->
                        val deleted = mediaListActivityViewModel.deleteImportedCategoryIcon(
                            importer = mediaListScreen.iconImporter,
                            iconPath = iconPath
                        )
                        mediaListActivityViewModel.refreshCategoryIcons(mediaListScreen.iconImporter)
                        deleted
                    },
                    isPickingIcon = mediaListActivityViewModel.isCategoryUriBeingPicked.collectAsState(false).value,
                    newCategoryTitle = stringResource(UtilityR.string.new_category),
                    colorAndNames = rememberCategoryColorInts()
                )
            }
            // Select category dialog.
            else if (isSelectCategoryDialogVisible) {
                // The items come from addSelectedItemsToCategory in the action mode options below.
                // That action fills this list and raises the dialog flag together.
                val items = mediaListActivityViewModel.itemsToBeAddedToACategory.collectAsState(emptyList()).value
                // Only one selected item can preselect a category. With two or more, mediaExtra is
                // null and the dialog starts with no current category.
                val mediaExtra = items.takeIf { it.size == 1 }?.first()?.extra
                // The current category is worked out from the single item's extra data.
                val selectedCategory = when (mediaExtra) {
                    is VoiceNoteExtra -> {
                        // A voice note's groupId is matched against category ids. A missing
                        // groupId, or an id with no matching category, gives null.
                        mediaExtra.voiceData.groupId?.let { groupId ->
                            categories.firstOrNull { it.id == groupId }
                        }
                    }
                    else -> {
                        // Any other extra type, or a multi-item selection, has no preselected
                        // category.
                        null
                    }
                }
                // If the list is empty, nothing is drawn even though the visibility flag stays
                // true.
                if (items.isNotEmpty()) {
                    // Choosing a category and dismissing both clear the flag and empty the item
                    // list, so a later open starts fresh. categoryCanBeNull is true only for more
                    // than one item: for example, 3 items allow no category, 1 item does not.
                    SelectCategoryDialog(
                        modifier = Modifier,
                        currentCategory = selectedCategory,
                        categories = categories,
                        onCategorySelected = { buildingCategory ->
                            mediaListScreen.listViewModel.setCategoryForMediaItems(
                                items,
                                buildingCategory
                            )
                            mediaListActivityViewModel.setSelectCategoryDialogVisibility(false)
                            mediaListActivityViewModel.setItemsToBeAddedToACategory(emptyList())
                        },
                        onDismissRequest = {
                            mediaListActivityViewModel.setSelectCategoryDialogVisibility(false)
                            mediaListActivityViewModel.setItemsToBeAddedToACategory(emptyList())
                        },
                        onCreateNewCategory = {
                            mediaListActivityViewModel.setCategoryManagerDialogVisibility(true)
                            mediaListActivityViewModel.setSelectCategoryDialogVisibility(false)
                        },
                        categoryCanBeNull = items.size > 1
                    )
                }
            }

            // The share dialog sits outside the if/else chain, so it can appear alongside any of
            // the dialogs above.
            if (mediaListScreen.newItemViewModel.shareDialogVisible.collectAsState().value) {
                // After the dialog closes, showAdOnActivityResumed gets two callbacks. While an ad
                // shows, updateOnResume is false and the full-screen flag is true. The flag goes
                // back to false on completion. This flag comes back in as isFullScreenAdShown,
                // which turns off native ad insertion.
                MultipleAppShareMediaItemDialog(
                    context = activity,
                    viewModel = mediaListScreen.newItemViewModel,
                    onDismiss = {
                        mediaListScreen.hideShareDialog()
                    },
                    shareButtons = mediaListScreen.getShareButtonsListForTheDialog(),
                    dialogDismissedCallback = {
                        showAdOnActivityResumed(
                            onShowingAds = {
                                updateOnResume = false
                                mediaListActivityViewModel.setFullScreenAdShown(true)
                            },
                            onShowAdCompleted = {
                                mediaListActivityViewModel.setFullScreenAdShown(false)
                            },
                        )
                    }
                )
            }

            // The privacy option is offered only when required and the user is not premium. The
            // second flag is simply not premium. The third needs both premium and subscription.
            val menuOptions = getMenuOptionsUiData(
                context,
                menuManager,
                isPrivacyOptionRequired && !isPremiumUser,
                !isPremiumUser,
                isPremiumUser && isSubscriptionUser
            )
            // The current container list is the lookup table for turning selected items into
            // containers in delete and save.
            val mediaItemContainersDataList by mediaListScreen.listViewModel.mediaContainerDataList.collectAsState()
            // Every action clears action mode after running. Delete and save turn the selection
            // into containers: items missing from the current list are fetched through
            // mediaItemContainerDataProvider. Delete only calls setMediaItemsToBeDeleted, and that
            // state returns to FilesListUI as mediaItemToBeDeleted.
            val selectionActionModeOptions = getActionModeActionsUiData(
                context = context,
                shareSelectedItems = {
                    mediaListScreen.listViewModel.shareMediaItems(
                        selectionModeState.selectedItems,
                        activityClass = null
                    )
                    mediaListScreen.actionModeViewModel.clear()
                },
                deleteSelectedItems = {
                    val mediaItemContainers = selectionModeState.selectedItems
                    val mediaItemToBeDeleted = Utility.extractMediaItemContainersFromList(
                        items = mediaItemContainers,
                        containers = mediaItemContainersDataList,
                        onMissing = { mediaItem ->
                            mediaListScreen.mediaItemContainerDataProvider.getMediaItemContainerData(mediaItem)
                        }
                    )
                    mediaListScreen.mediaListScreenViewModel.setMediaItemsToBeDeleted(
                        mediaItemToBeDeleted
                    )
                    mediaListScreen.actionModeViewModel.clear()
                },
                saveSelectedItems = {
                    val mediaItemContainers = selectionModeState.selectedItems
                    val copyMediaItemsData = Utility.extractMediaItemContainersFromList(
                        items = mediaItemContainers,
                        containers = mediaItemContainersDataList,
                        onMissing = { mediaItem ->
                            mediaListScreen.mediaItemContainerDataProvider.getMediaItemContainerData(mediaItem)
                        }
                    )
                    mediaListScreen.startServiceToCopyMediaItems(copyMediaItemsData)
                    mediaListScreen.actionModeViewModel.clear()
                },
                addSelectedItemsToCategory = {
                    mediaListActivityViewModel.setItemsToBeAddedToACategory(selectionModeState.selectedItems)
                    mediaListActivityViewModel.setSelectCategoryDialogVisibility(true)
                    mediaListScreen.actionModeViewModel.clear()
                }
            )
            // When showMainContent is false, a centred spinner replaces the list. The dialogs
            // above and the details viewer below are still composed.
            if (showMainContent) {
                // MediaListDrawerHost wraps the file list; the list is passed as its content
                // lambda.
                MediaListDrawerHost(activity).Content {
                // Native ads are inserted only for non-premium users, while no full-screen ad is
                // shown, and where insertNativeAdsAtTheIndex allows it. The empty-list placeholder
                // gets isSAFUsed() as isFreeVersion. Its folder actions set reconnectId to the
                // selected entry, so a folder added from there replaces it. A reconnect path is
                // passed only when the selected id is a reconnect id.
                FilesListUI(
                    modifier = Modifier.fillMaxSize(),
                    mediaItemOnPlay = mediaListScreen.mediaListScreenViewModel.playingMediaItem.collectAsState().value,
                    mediaItemToBeDeleted = mediaListScreen.mediaListScreenViewModel.mediaItemToBeDeleted.collectAsState().value,
                    mediaItemToBeRenamed = mediaListScreen.mediaListScreenViewModel.mediaItemToBeRenamed.collectAsState().value,
                    deleteActionCallback =
                        mediaListScreen.mediaListScreenViewModel.getDeleteActionCallback(
                            contentResolver = contentResolver
                        ),
                    renameActionCallback =
                        mediaListScreen.mediaListScreenViewModel.getRenameActionCallback(
                            contentResolver = contentResolver
                        ),
                    newNameCallback = {
                        mediaListScreen.mediaListScreenViewModel.setNewNameOfTheRenamedMediaItem(
                            newName = it
                        )
                    },
                    listViewModel = mediaListScreen.listViewModel,
                    selectionViewModel = mediaListScreen.actionModeViewModel,
                    actionMenuProvider = MediaItemActionMenuProvider(activity, dynamicListSourceSelectedId),
                    volumeControlStreamSetter = { streamType ->
                        activity.run {
                            // The stream type picked by the list is written to the activity's
                            // volumeControlStream, so the hardware volume keys control that
                            // stream.
                            volumeControlStream = streamType
                        }
                    },
                    audioPlayerViewModel = mediaListScreen.audioPlayerViewModel,
                    resetPlayer = {
                        mediaListScreen.mediaListScreenViewModel.resetPlayingMediaItem()
                    },
                    openedWithStringUri = mediaListScreen.newItemViewModel.newItemId.collectAsState().value,
                    openWithStringUriAddingDoneCallback = {
                        mediaListScreen.newItemViewModel.setNewItem(null)
                        if (it != null) {
                            // The pending new item is cleared first. A non-null item is then
                            // selected in the list, and a null one selects nothing.
                            mediaListScreen.listViewModel.onItemSelected(it)
                        }
                    },
                    topAppBarNavigationIcon = { ConfigurationIconButton(activity, scope)() },
                    bottomBar = {
                        MediaListNavigationBar(
                            dynamicNavigationEntryList = dynamicNavigationEntryList,
                            dynamicListSourceSelectedId = dynamicListSourceSelectedId,
                            listSourceSelected = listSourceSelected,
                            activity = activity,
                        )(it)
                    },
                    topAppBarActions = {
                        MediaListTopAppBarActions(
                            actionModeState = selectionModeState,
                            actionModeOptions = selectionActionModeOptions,
                            menuOptions = menuOptions,
                        )(this)
                    },
                    onVoiceCall = {
                        activity.baseActivityViewModel.saveVoiceCallState(it)
                    },
                    shouldInsertNativeAdsAtTheIndex = { index ->
                        !isPremiumUser &&
                                !isFullScreenAdShown &&
                                insertNativeAdsAtTheIndex(listSourceSelected, index)
                    },
                    nativeAdItem = { MediaListNativeAdItem(activity)(it) },
                    withFloatingActionButton = true,
                    onFloatingActionButtonPressed = {
                        mediaListActivityViewModel.setNavigationEntryManagerDialogVisibility(
                            true
                        )
                    },
                    speedControlData = AudioPlayerSpeedControlUIData(
                        withAudioPlayerSpeedControl = withSpeedController(),
                        minSpeed = speedControlMinSpeed().toFloat(),
                        maxSpeed = speedControlMaxSpeed().toFloat(),
                    ),
                    hideTopBarAndNavigationBar = false,
                    renameDialogMessage = renameDialogMessage,
                    emptyListContent = {
                        val isReconnectEntry = ProtoDataStoreUtility.isReconnectEntryId(dynamicListSourceSelectedId.element)
                        MediaListPlaceHolder(
                            modifier = Modifier,
                            listSource = dynamicListSourceSelected,
                            onNewFolderClick = {
                                reconnectId = dynamicListSourceSelectedId.element
                                startSelectWhatsAppFolderProcess()
                            },
                            isFreeVersion = OpusPlayerApp.isSAFUsed(),
                            isMediaListSearching = isMediaListSearching,
                            onNewFolderDocumentsClick = {
                                reconnectUri = null
                                reconnectId = dynamicListSourceSelectedId.element
                                startSelectFolder()
                            },
                            isReconnectVisible = isReconnectEntry,
                            reconnectFolderPath = if (isReconnectEntry)
                                ProtoDataStoreUtility.extractPathFromReconnectId(dynamicListSourceSelectedId.element) else null,
                            // The same split as in the navigation manager: reconnect ids reopen
                            // their folder.
                            onReconnectClick = { reconnectFolder(dynamicListSourceSelectedId.element) },
                        )
                    }
                )
                }
            } else {
                // Fills the screen and centres the spinner.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Shown until showMainContent becomes true.
                    CircularProgressIndicator()
                }
            }
            // The details viewer is composed whether or not the main content is shown.
            val actionMenu = getActionMenuForDetailsViewer()
            // categoryForId does a linear search over categories and returns null for an unknown
            // id. categoriesMenu passes the shared category list and the collected container list
            // to CategoryDialogContent.
            DetailsViewerAndCategoryDialog(
                actionBar = { MediaItemActionMenuContent(actionMenu)(it) },
                categoryForId = { id ->
                    categories.find { it.id == id }
                },
                categoriesMenu = { category, mediaItemAddress, onDismiss ->
                    CategoryDialogContent(
                        categoryList = categories,
                        mediaList = mediaListScreen.listViewModel.mediaContainerDataList.collectAsState(),
                        activity = activity,
                    )(this, category, mediaItemAddress, onDismiss)
                },
                onShowImageClick = { mediaItem, view ->
                    startShowImageActivity(mediaItem, view)
                }
            )
        }
    }
}
