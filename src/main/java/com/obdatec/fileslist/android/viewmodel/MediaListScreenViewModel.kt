/*
 * Holds the state of a media list screen. Date-filter data from a repository becomes StateFlows in
 * viewModelScope, which are merged into one DateFilterState. The selected list source, the drawer,
 * pending deletes and renames and the playing item are kept in private MutableStateFlows and
 * exposed read-only. A delete or rename that fails for lack of access turns into a system consent
 * dialog: on API 30+ a MediaStore request is built for the items, and on API 29 the intent from
 * the RecoverableSecurityException is used. The launchers created by registerModifyLauncher and
 * registerDeleteLauncher then run the caller's rename or delete after consent and clear the
 * pending state. Dynamic list sources are persisted through an optional repository, and each
 * method that uses it does nothing when it is absent.
 */
package com.obdatec.fileslist.android.viewmodel

import android.app.Activity.RESULT_OK
import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.fileslist.model.OnMediaItemOperationCallbacks
import com.obdatec.utility.coroutine.Utility.combine
import com.obdatec.utility.coroutine.Utility.flowOnAndStateInt
import com.obdatec.utility.treestructure.TreeElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * stopAudioPlayer runs when the playing item is deleted or renamed. onLaunchingDeleteRequest and
 * onLaunchingModifyRequest run just before a consent dialog is launched.
 * onNotAllowedToModifyItemInThisPath is handed unchanged to both operation callbacks.
 * onDeleteDynamicListSource receives the entry removed by removeDynamicListSource.
 */
class MediaListScreenViewModel(
    private val dateFilterFlowProvider: DateFilterMediaItemListRepositoryFlow,
    private val stopAudioPlayer: () -> Unit,
    private val onNotAllowedToModifyItemInThisPath: (List<MediaItem>) -> Unit,
    private var onLaunchingDeleteRequest: () -> Unit={
    },
    private var onLaunchingModifyRequest: () -> Unit= {
    },
    private val dynamicListSourceRepository: NavigationEntryListRepository? = null,
    private val onDeleteDynamicListSource: (NavigationEntry) -> Unit={
    },
): ViewModel() {

    // Null until registerModifyLauncher runs; until then the safe-call launches show no dialog,
    // though onLaunchingModifyRequest still fires.
    private var modifyLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    // Null until registerDeleteLauncher runs, with the same effect on delete requests as
    // modifyLauncher has on rename requests.
    private var deleteLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    // Items awaiting the user's delete confirmation; null means none. The delete callback's
    // onOperationEnded resets it to null.
    private val _mediaItemToBeDeleted = MutableStateFlow<List<MediaItemContainerData>?>(null)
    // Item awaiting rename; the rename callback's onOperationEnded resets it to null.
    private val _mediaItemToBeRenamed = MutableStateFlow<MediaItemContainerData?>(null)
    private val _playingMediaItem = MutableStateFlow<MediaItem?>(null)
    // Items kept only on the API 30+ path while the system delete dialog is open, so the launcher
    // result knows what to delete.
    private val _mediaItemsToBeDeletedByIntent = MutableStateFlow<List<MediaItem>?>(null)
    // The item waiting for write consent; set only on the API 30+ rename path.
    private val _mediaItemToBeRenamedByIntent = MutableStateFlow<MediaItem?>(null)
    // The name chosen by the user, read together with the item above when consent is granted.
    private val _newNameOfTheRenamedMediaItem = MutableStateFlow<String?>(null)
    private val _listSourceSelected = MutableStateFlow(ListSourceType.RECORDINGS)
    // selectListSource stores an empty string here when it is given a null id.
    private val _dynamicListSourceSelectedId = MutableStateFlow("")


    val mediaItemToBeDeleted: StateFlow<List<MediaItemContainerData>?> = _mediaItemToBeDeleted.asStateFlow()
    val mediaItemToBeRenamed: StateFlow<MediaItemContainerData?> = _mediaItemToBeRenamed.asStateFlow()
    val playingMediaItem: StateFlow<MediaItem?> = _playingMediaItem.asStateFlow()
    val mediaItemsToBeDeletedByIntent: StateFlow<List<MediaItem>?> = _mediaItemsToBeDeletedByIntent.asStateFlow()
    val mediaItemToBeRenamedByIntent: StateFlow<MediaItem?> = _mediaItemToBeRenamedByIntent.asStateFlow()
    val newNameOfTheRenamedMediaItem: StateFlow<String?> = _newNameOfTheRenamedMediaItem.asStateFlow()
    val listSourceSelected: StateFlow<ListSourceType> = _listSourceSelected.asStateFlow()
    val dynamicListSourceSelectedId: StateFlow<String> = _dynamicListSourceSelectedId.asStateFlow()
    // Null when no repository was supplied.
    val dynamicListSourceList: Flow<List<NavigationEntry>>? = dynamicListSourceRepository?.navigationEntryList

    // Its suspend open and close are run in uiScope's context by the drawer methods, because the
    // animation needs the composition's frame clock.
    val drawerState = DrawerState(initialValue = DrawerValue.Closed)

    // Starts as a pair of empty lists, so the UI has a value before the repository emits.
    private val monthListAndItemCount: StateFlow<Pair<List<TreeElement<MediaItem>>, List<Int>>> =
        dateFilterFlowProvider.monthListAndItemCount.flowOnAndStateInt(initialValue=Pair(
            first = emptyList(),
            second = emptyList()
        ), scope = viewModelScope, )
    private val dayListAndItemCount: StateFlow<Pair<List<TreeElement<MediaItem>>, List<Int>>>  =
        dateFilterFlowProvider.dayListAndItemCount.flowOnAndStateInt(
            initialValue = Pair(first = emptyList(),second = emptyList()),
            scope = viewModelScope,

        )


    private val itemList: StateFlow<List<MediaItem>> = dateFilterFlowProvider.itemList.flowOnAndStateInt(
        initialValue = emptyList(),
        scope = viewModelScope
    )

    private val selectedMonth: StateFlow<TreeElement<MediaItem>?> = dateFilterFlowProvider.selectedMonth.flowOnAndStateInt(
        initialValue =  null,
        scope = viewModelScope
    )

    private val selectedDay: StateFlow<TreeElement<MediaItem>?> = dateFilterFlowProvider.selectedDay.flowOnAndStateInt(
        initialValue =  null,
        scope = viewModelScope,

    )

    private val selectedItem: StateFlow<TreeElement<MediaItem>?> = dateFilterFlowProvider.selectedItem.flowOnAndStateInt(
        initialValue =  null,
        scope = viewModelScope,

    )

    // Rebuilt whenever any of the six flows emits. Its initial value matches their initial empty
    // or null values, so the UI sees one consistent empty filter before the first emission.
    val filterState: StateFlow<DateFilterState> =
        combine(
            monthListAndItemCount,
            dayListAndItemCount,
            itemList,
            selectedMonth,
            selectedDay,
            selectedItem
        ) { months, days, items, selectedMonth, selectedDay, selectedItem ->
            DateFilterState(
                monthListAndItemCount = months,
                dayListAndItemCount = days,
                itemList = items,
                selectedMonth = selectedMonth,
                selectedDay = selectedDay,
                selectedItem = selectedItem
            )
        }.flowOnAndStateInt(initialValue = DateFilterState(
            monthListAndItemCount = Pair(first=listOf(),second=listOf()),
            dayListAndItemCount= Pair(first=listOf(),second=listOf()),
            itemList = listOf(),
            selectedMonth = null,
            selectedDay = null,
            selectedItem = null,
        ), scope =  viewModelScope)


    // The two selections are independent. With fromDynamicSourceLists only the id changes, and
    // null becomes an empty string; otherwise only the type changes, and a null type keeps the
    // current one. For example, selectListSource(null) changes nothing.
    fun selectListSource(
        listSourceType:ListSourceType?,
        fromDynamicSourceLists: Boolean=false,
        dynamicListSourceId: String?=null
    ){
        if (fromDynamicSourceLists){
            _dynamicListSourceSelectedId.value = dynamicListSourceId?: ""
        }else{
            _listSourceSelected.value = listSourceType?:_listSourceSelected.value
        }
    }

    /**
     * Persists [defaultList] when the stored list is empty.
     */
    fun setDefaultListSourceListIfEmpty(defaultList: List<NavigationEntry>){
        viewModelScope.launch {
            // Without a repository the coroutine ends here, so nothing is persisted.
            dynamicListSourceRepository?:return@launch

            if (dynamicListSourceRepository.isPersistedListEmpty()){
                dynamicListSourceRepository.setNavigationEntryList(defaultList)
            }
        }
    }

    /**
     * Keeps only the stored entries accepted by [acceptNavigationEntry].
     */
    fun filterCurrentNavigationEntryList(acceptNavigationEntry: (NavigationEntry) -> Boolean) {
        viewModelScope.launch {
            // first() takes one snapshot of the stored list instead of collecting it.
            val currentList = dynamicListSourceRepository?.navigationEntryList?.first()

            // An empty or null snapshot is not filtered, so nothing is written back in that case.
            if (!currentList.isNullOrEmpty()){
                val filteredList = currentList.filter(acceptNavigationEntry)
                dynamicListSourceRepository?.setNavigationEntryList(filteredList)
            }
        }

    }

    /**
     * Persists [defaultList] when the stored list is empty, then keeps only the stored entries
     * for which [acceptNavigationEntryForFilter] returns true.
     */
    fun setDefaultListSourceListIfEmptyAndFilter(
        defaultList: List<NavigationEntry>,
        acceptNavigationEntryForFilter: (NavigationEntry) -> Boolean
    ) {
        // Both steps run in one coroutine, so the filter is applied after the default list has
        // been written, not alongside it.
        viewModelScope.launch {

            if (dynamicListSourceRepository?.isPersistedListEmpty() == true){
                dynamicListSourceRepository.setNavigationEntryList(defaultList)
            }

            // The list is read after the write above, so the filter can act on the defaults that
            // were just stored.
            val currentList = dynamicListSourceRepository?.navigationEntryList?.first()
            if (!currentList.isNullOrEmpty()){
                val filteredList = currentList.filter(acceptNavigationEntryForFilter)
                dynamicListSourceRepository?.setNavigationEntryList(filteredList)
            }
        }

    }

    fun saveDynamicListSourceList(list: List<NavigationEntry>){
        viewModelScope.launch {
            dynamicListSourceRepository?.setNavigationEntryList(list)
        }
    }

    // toTheTop is passed to the repository, which decides where the entry goes.
    fun addDynamicListSource(
        navigationEntry: NavigationEntry,
        toTheTop: Boolean = false,
    ){
        viewModelScope.launch {
            dynamicListSourceRepository?.addNavigationEntry(
                navigationEntry = navigationEntry,
                toTheTop = toTheTop,
            )
        }
    }

    fun updateDynamicListSource(
        id: String,
        navigationEntry: NavigationEntry,
    ){
        viewModelScope.launch {
            dynamicListSourceRepository?.updateNavigationEntry(
                id=id,
                navigationEntry=navigationEntry,
            )
        }
    }

    fun removeDynamicListSource(id: String){
        viewModelScope.launch {
            dynamicListSourceRepository?:return@launch
            // The entry is looked up before removal, because after removeNavigationEntry it can no
            // longer be found.
            val currentList = dynamicListSourceRepository.navigationEntryList.firstOrNull()
            val removedDynamicNavigationEntry = currentList
                ?.firstOrNull { dynamicNavigationEntry ->
                    dynamicNavigationEntry.navData.id == id
                }

            // Called even when no entry has this id.
            dynamicListSourceRepository.removeNavigationEntry(id)

            // The deletion callback fires only when an entry with the id existed.
            removedDynamicNavigationEntry?.let {
                onDeleteDynamicListSource(it)
            }
        }
    }

    // viewModelScope starts the coroutine, but withContext moves the animation onto the UI scope's
    // context.
    fun openNavigationDrawer(uiScope: CoroutineScope){
        viewModelScope.launch {
            withContext(context=uiScope.coroutineContext) {
                drawerState.open()
            }
        }
    }

    fun closeNavigationDrawer(uiScope: CoroutineScope){
        viewModelScope.launch {
            withContext(context=uiScope.coroutineContext) {
                drawerState.close()
            }
        }
    }

    // Opens a closed drawer and closes an open one, based on its current settled value.
    fun toggleNavigationDrawer(uiScope: CoroutineScope){
        viewModelScope.launch {
            withContext(context=uiScope.coroutineContext) {
                if (drawerState.isClosed){
                    drawerState.open()
                }else if (drawerState.isOpen){
                    drawerState.close()
                }
            }
        }
    }

    // Uses registerForActivityResult, so under AndroidX rules it must be called before the
    // activity is started. On consent, the rename runs only if both the item and the new name are
    // still set, and then both are cleared. On denial only the item is cleared.
    fun registerModifyLauncher(
        componentActivity: ComponentActivity,
        renameMediaItem: (MediaItem, String) -> Unit,
    ) {
        modifyLauncher = modifyMediaStoreItem(
            componentActivity = componentActivity,
            onPermissionDenied = {
                _mediaItemToBeRenamedByIntent.value = null
            },
            onPermissionGranted = {
                val mediaItemToBeRenamed = mediaItemToBeRenamedByIntent.value
                val newName = newNameOfTheRenamedMediaItem.value

                if (mediaItemToBeRenamed != null && newName != null) {
                    renameMediaItem(
                        mediaItemToBeRenamed,
                        newName,
                    )
                }

                onMediaItemRenamedByIntent()
            }
        )
    }

    // Same registration rule as registerModifyLauncher. On consent the stored items are passed to
    // deleteMediaItems if present, then cleared. Any other result clears them without deleting.
    fun registerDeleteLauncher(
        componentActivity: ComponentActivity,
        deleteMediaItems: (List<MediaItem>) -> Unit,
    ) {

        deleteLauncher = deleteMediaStoreItem(
            componentActivity = componentActivity,
            onMediaItemNotDeleted = {
                _mediaItemsToBeDeletedByIntent.value = null
            },
            onMediaItemDeleted = {
                val mediaItemsToBeDeleted = mediaItemsToBeDeletedByIntent.value

                if (mediaItemsToBeDeleted != null) {
                    deleteMediaItems(
                        mediaItemsToBeDeleted,
                    )
                }
                onMediaItemDeletedByIntent()
            }
        )

    }

    // Any result code other than RESULT_OK, including a dismissed dialog, is treated as denial.
    private fun modifyMediaStoreItem(
        componentActivity: ComponentActivity,
        onPermissionDenied: () -> Unit = {},
        onPermissionGranted: () -> Unit,
    ): ActivityResultLauncher<IntentSenderRequest> {
        return componentActivity.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) {

            if (it.resultCode == RESULT_OK) {
                onPermissionGranted()
            } else {
                onPermissionDenied()
            }

        }
    }

    // As in modifyMediaStoreItem, every result code other than RESULT_OK leads to
    // onMediaItemNotDeleted.
    private fun deleteMediaStoreItem(
        componentActivity: ComponentActivity,
        onMediaItemNotDeleted: () -> Unit = {},
        onMediaItemDeleted: () -> Unit,
    ): ActivityResultLauncher<IntentSenderRequest> {
        return componentActivity.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) {

            if (it.resultCode == RESULT_OK) {
                onMediaItemDeleted()
            } else {
                onMediaItemNotDeleted()
            }

        }
    }


    private fun launchModifyRequest(mediaItem: MediaItem, contentResolver: ContentResolver) {
        // createWriteRequest exists only from API 30, so this path is reached only behind the
        // SDK_INT >= Build.VERSION_CODES.R check.
        val permissionRequest = MediaStore.createWriteRequest(
            contentResolver,
            listOf(mediaItem.address.toUri())
        )
        // Runs before the launch, so the caller is told even if no launcher is registered.
        onLaunchingModifyRequest()
        modifyLauncher?.launch(IntentSenderRequest.Builder(permissionRequest.intentSender).build())
    }

    // API 29 path. The item is not stored on this path, so after consent the launcher result finds
    // no item, skips the rename and only clears the pending state.
    private fun launchModifyRequest(exception: RecoverableSecurityException) {
        onLaunchingModifyRequest()
        modifyLauncher?.launch(
            IntentSenderRequest.Builder(exception.userAction.actionIntent.intentSender).build(),
        )
    }

    private fun launchDeleteRequest(mediaItem: MediaItem, contentResolver: ContentResolver) {

        val permissionRequest = MediaStore.createDeleteRequest(
            contentResolver,
            listOf(mediaItem.address.toUri())
        )

        onLaunchingDeleteRequest()

        deleteLauncher?.launch(IntentSenderRequest.Builder(permissionRequest.intentSender).build())

    }

    // All the items go into one request, so the user answers one dialog for the whole batch.
    // createDeleteRequest needs API 30, which getDeleteActionCallback checks first.
    private fun launchDeleteRequest(
        mediaItems: List<MediaItem>,
        contentResolver: ContentResolver
    ) {

        val permissionRequest = MediaStore.createDeleteRequest(
            contentResolver,
            getMediaItemsUris(mediaItems)
        )

        onLaunchingDeleteRequest()

        deleteLauncher?.launch(IntentSenderRequest.Builder(permissionRequest.intentSender).build())

    }

    // Converts each address string to a Uri, keeping the list order.
    private fun getMediaItemsUris(mediaItems: List<MediaItem>): List<Uri>{
        return mediaItems.map {
            it.address.toUri()
        }
    }

    // API 29 path. The items are not stored, so after consent the launcher result has nothing to
    // delete and only clears the state.
    private fun launchDeleteRequest(
        exception: RecoverableSecurityException,
    ) {
        onLaunchingDeleteRequest()

        deleteLauncher?.launch(
            IntentSenderRequest.Builder(exception.userAction.actionIntent.intentSender)
                .build(),
        )

    }

    // onSuccess stops the player if any deleted item equals the playing one. On denial, API 30+
    // first stores the items for the launcher and then builds one MediaStore request. API 29 uses
    // the exception's intent, and lower versions do nothing. onOperationEnded always clears the
    // confirmation state.
    fun getDeleteActionCallback(
        contentResolver: ContentResolver,
    ): OnMediaItemOperationCallbacks {
        return OnMediaItemOperationCallbacks(
            onSuccess = {
                it.forEach {
                    // Compared with ==, so the match depends on MediaItem's equals.
                    if (it == _playingMediaItem.value){
                        stopAudioPlayer()
                        _playingMediaItem.value = null
                    }
                }
            },
            onFailDueToAccessDenied = { mediaItems, exception ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    _mediaItemsToBeDeletedByIntent.value = mediaItems
                    launchDeleteRequest(mediaItems, contentResolver)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    launchDeleteRequest(exception)
                }
            },
            onFailDueToNotTheSameParentPath = onNotAllowedToModifyItemInThisPath,
            onOperationEnded = {
                _mediaItemToBeDeleted.value = null
            }
        )
    }

    // Like the delete callback, but it works on the first item only. first() throws
    // NoSuchElementException if the list given to onSuccess or onFailDueToAccessDenied is empty.
    fun getRenameActionCallback(
        contentResolver: ContentResolver,
    ): OnMediaItemOperationCallbacks {
        return OnMediaItemOperationCallbacks(
            onSuccess = {
                if (it.first() == _playingMediaItem.value){
                    stopAudioPlayer()
                    _playingMediaItem.value = null
                }
            },
            onFailDueToAccessDenied = {mediaItems,exception ->

                val mediaItem=mediaItems.first()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Stored before the launch so that the modify launcher's result can find the
                    // item.
                    _mediaItemToBeRenamedByIntent.value = mediaItem
                    launchModifyRequest(mediaItem, contentResolver)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    launchModifyRequest(
                        exception
                    )
                }


            },
            onFailDueToNotTheSameParentPath = onNotAllowedToModifyItemInThisPath,
            onOperationEnded = {
                _mediaItemToBeRenamed.value = null
            }
        )
    }

    // Forwards to the repository, whose flows then update filterState.
    fun selectDateFilterElement(element: TreeElement<MediaItem>){
        dateFilterFlowProvider.selectElement(element)
    }

    fun removeDateFilter() {
        dateFilterFlowProvider.removeFilter()
    }

    fun setMediaItemToBeDeleted(mediaItem: MediaItemContainerData) {
        // Wrapped in a list so that single and multiple deletions share one confirmation state.
        _mediaItemToBeDeleted.value = listOf(mediaItem)
    }

    fun setMediaItemsToBeDeleted(mediaItems: List<MediaItemContainerData>) {
        _mediaItemToBeDeleted.value = mediaItems
    }

    fun setMediaItemToBeRenamed(mediaItem: MediaItemContainerData) {
        _mediaItemToBeRenamed.value = mediaItem
    }

    // Read by the modify launcher when write consent comes back as RESULT_OK.
    fun setNewNameOfTheRenamedMediaItem(newName: String) {
        _newNameOfTheRenamedMediaItem.value = newName
    }

    fun resetPlayingMediaItem(){
        _playingMediaItem.value = null
    }

    fun setPlayingMediaItem(mediaItem: MediaItem) {
        _playingMediaItem.value = mediaItem
    }

    // Called after consent was granted, once the deletion has been handed to deleteMediaItems.
    private fun onMediaItemDeletedByIntent() {
        _mediaItemsToBeDeletedByIntent.value = null
    }

    // Clears the item and the name together, so a later rename cannot pick up a stale name.
    private fun onMediaItemRenamedByIntent() {
        _mediaItemToBeRenamedByIntent.value = null
        _newNameOfTheRenamedMediaItem.value = null
    }
}
