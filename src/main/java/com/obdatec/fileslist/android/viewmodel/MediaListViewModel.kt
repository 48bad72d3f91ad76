/*
 * Drives a media list screen: a primary ListController, reached through a
 * WithCoroutineListManagerAdapter and a ListManagerPresenter, plus an optional overlay controller,
 * supply items that land in flowRepository. The visible list comes from combining that stream with
 * data patches, categories, a category filter and an exclusion list. An epoch counter is captured
 * by each status and listener object, so callbacks from adapters replaced by a later refresh,
 * filter or controller swap are ignored. Main and overlay provider jobs run on separate
 * SingleJobExecutors, and a refresh clears the repository before new jobs start. Category, delete,
 * rename and share actions go to repositories or the adapter and report back through callbacks.
 */
package com.obdatec.fileslist.android.viewmodel

import android.app.RecoverableSecurityException
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.database.Category
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.VoiceNoteExtra
import com.obdatec.fileslist.android.adapter.ListManagerAdapterStatusObserver
import com.obdatec.fileslist.android.adapter.ListManagerStatus
import com.obdatec.fileslist.android.adapter.WithCoroutineListManagerAdapter
import com.obdatec.fileslist.android.presenter.ListManagerPresenter
import com.obdatec.fileslist.android.presenter.UIUpdater
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.fileslist.android.view.MediaItemContainerDataProvider
import com.obdatec.fileslist.model.ListController
import com.obdatec.fileslist.model.MediaDataPatch
import com.obdatec.fileslist.model.MediaItemEnricher
import com.obdatec.fileslist.model.MissingFieldsResolver
import com.obdatec.fileslist.model.applyPatch
import com.obdatec.utility.coroutine.FlowRepository
import com.obdatec.utility.coroutine.ListFlowRepository
import com.obdatec.utility.coroutine.SingleJobExecutor
import com.obdatec.utility.coroutine.Utility
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.*

class MediaListViewModel(
    private var listController: ListController,
    private val mediaItemContainerDataProvider: MediaItemContainerDataProvider,
    private val categoryRepository: CategoryListRepository? = null,
    private val categoryFilterRepository: CategoryFilterRepository? = null,
    private val mediaItemCategoryRepository: MediaItemCategoryRepository? = null,
    private var resetAfterRename: Boolean = true,
    internal val mediaItemEnricher: MediaItemEnricher? = null,
    internal val flowRepository: FlowRepository<List<MediaItem>, MediaItem> =
        ListFlowRepository { current, old -> current.address == old.address },
    refreshListOnInitialization: Boolean = true,
    /**
     * Optional. When provided, media items queued through [enqueueResolve]
     * are resolved in the background; consecutive requests for the same
     * address are skipped via [distinctUntilChangedBy].
     */
    internal val missingFieldsResolver: MissingFieldsResolver? = null,
    private val onRename: ((Boolean) -> Unit)? = null
) : ViewModel() {

    // Optional second source. When null, the overlay refresh and overlay filter paths return
    // without starting anything.
    internal var fsOverlayController: ListController? = null
    // Generation counter. beginRefreshEpoch bumps it, and each StatusUpdaterUiUpdater,
    // OverlayStatusObserver and OverlayOnMediaItemsAvailableListener keeps the value read when it
    // was built.
    private val currentEpoch = AtomicLong(0)
    // Replaced by initListAdapter, which init calls, so this first instance never becomes the
    // controller's listener.
    private var presenter: ListManagerPresenter = ListManagerPresenter(StatusUpdaterUiUpdater())
    // Reassigned by every initListAdapter call, that is by init, by refreshList with a reset, by
    // filterByName and by setListController, so it always wraps the current listController.
    internal lateinit var listManagerAdapter: WithCoroutineListManagerAdapter
    // Set together with the overlay controller in setOverlayFsController; setListController passes
    // null here unless a new callback is given.
    internal var syncPrimarySource: ((List<MediaItem>) -> Unit)? = null

    // Example: if a refresh moves the epoch from 3 to 4, an updater built at 3 fails
    // isCurrentEpoch and drops every later callback.
    private fun beginRefreshEpoch(): Long = currentEpoch.incrementAndGet()
    private fun isCurrentEpoch(local: Long): Boolean = local == currentEpoch.get()

    // Separate status flows for each presenter
    private val _mainListManagerStatus = MutableStateFlow(ListManagerStatus.READY)
    // Reset to READY whenever the overlay controller is replaced, and again when the overlay
    // listener reports that no more items are available.
    private val _overlayStatus = MutableStateFlow(ListManagerStatus.READY)

    // Combine the two statuses
    val status: StateFlow<ListManagerStatus> = with(Utility) {
        // Merges both statuses through Utility.combineStatus, so one UI status covers the main and
        // overlay searches, starting from READY.
        _mainListManagerStatus
            .combine(_overlayStatus, ::combineStatus)
            .flowOnAndStateInt(ListManagerStatus.READY, viewModelScope)
    }

    /*
     * Central map of in-flight MediaData patches, keyed by item address.
     * mediaContainerDataList applies these patches to the base MediaItem
     * stream before any presentation logic.
     */
    internal val _patches = MutableStateFlow<Map<String, MediaDataPatch>>(emptyMap())
    // Read-only view used only by mediaContainerDataList. Writers update _patches, keyed by item
    // address.
    private val patches: StateFlow<Map<String, MediaDataPatch>> = _patches.asStateFlow()

    // Without a categoryRepository this is a fixed empty flow, so every item ends up with a null
    // category.
    private val _categoryList: StateFlow<List<Category>> =
        categoryRepository?.getCategories() ?: MutableStateFlow<List<Category>>(emptyList())

    // With WhileSubscribed(5000) the upstream runs only while collected, plus five seconds.
    // Without collectors, value stays at the initial empty list.
    val categoryList: StateFlow<List<Category>> =
        _categoryList.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Reads the current snapshot synchronously. When categoryList has not been collected, that
    // snapshot is empty and the result is true.
    fun isIconUsedByAnyCategory(iconPath: String): Boolean {
        val categories = categoryList.value
        // Example: with categories [] any path returns true; with two categories whose icons are a
        // and b, path c returns false.
        if (categories.isEmpty()) return true // An empty list reports the icon as used
        return categories.any { it.iconFilePath == iconPath }
    }

    // Null means no filter: every category, and items without one, stay visible.
    private val _visibleCategoryIds: StateFlow<Set<Int>?> =
        categoryFilterRepository?.visibleCategoryIds
            ?.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
            ?: MutableStateFlow<Set<Int>?>(null).asStateFlow()

    // Raw item stream from the repository, before patches, sorting, exclusion and category
    // filtering are applied.
    val mediaList = flowRepository.flow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /*
     * Addresses of the media items currently on screen.
     * Cleared whenever the list is reset or filtered.
     */
    internal val onScreenAddresses = Collections.newSetFromMap(
        ConcurrentHashMap<String, Boolean>()
    )

    // One executor per source, so cancelRunningJobs can stop the main and overlay searches
    // independently.
    private val mainSingleJobExecutor = SingleJobExecutor(viewModelScope, Dispatchers.Default)
    private val overlaySingleJobExecutor = SingleJobExecutor(viewModelScope, Dispatchers.Default)

    // Items are added with list plus, so the same item can appear twice. Removal drops one equal
    // element, while the display filter matches by address.
    private val _excludedItems = MutableStateFlow<List<MediaItem>>(emptyList())
    val excludedItems = _excludedItems.asStateFlow()

    // Holds at most one item; onItemSelected toggles it and deselectItem clears it.
    private val _selectedItem = MutableStateFlow<MediaItem?>(null)
    val selectedItem = _selectedItem.asStateFlow()

    // An empty string means no name filter. refreshList and the rename callback compare against ""
    // to pick the search path.
    internal val _currentFilterKeyword = MutableStateFlow("")
    val currentFilterKeyword = _currentFilterKeyword.asStateFlow()

    // Eagerly started, so the list keeps being computed even while no UI collects it, and it emits
    // again whenever any of the five inputs changes.
    val mediaContainerDataList: StateFlow<List<MediaItemContainerData>> = combine(
        mediaList,
        patches,
        _categoryList,
        _visibleCategoryIds,
        _excludedItems
    ) { items, patchMap, categoryList, visibleIds, excluded ->
        val categoryById = categoryList.associateBy { it.id }
        // Order matters: patches are applied first, so sorting uses the patched date. Exclusion
        // compares addresses, and the category filter runs last on the resolved category. Example:
        // with visibleIds {0, 2}, an item whose groupId is 5 has no matching category, is treated
        // as id 0, and stays visible.
        items
            .map { item -> patchMap[item.address]?.let { item.copy(data = item.data.applyPatch(it)) } ?: item }
            .sortedByDescending { it.data.date }
            .filter { item -> excluded.none { it.address == item.address } }
            .map { item ->
                mediaItemContainerDataProvider.getMediaItemContainerData(item).copy(
                    category = (item.extra as? VoiceNoteExtra)?.voiceData?.groupId?.let { id -> categoryById[id] }
                )
            }
            // Items without a category match the id 0
            .filter { data -> visibleIds == null || (data.category?.id ?: 0) in visibleIds }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // Holds up to 256 pending requests with no replay. When the buffer is full, tryEmit fails and
    // enqueueResolve falls back to a suspending emit.
    private val resolveRequests = MutableSharedFlow<MediaItem>(
        replay = 0,
        extraBufferCapacity = 256,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    // initListAdapter must run before refreshList, because the refresh goes through
    // listManagerAdapter. The resolver and enrichment collectors start first, so they are already
    // collecting when items arrive.
    init {
        refreshCategories()
        initListAdapter()
        startResolvingMissingFieldsCoroutineIfNeeded()
        startCollectingEnrichments()
        if (refreshListOnInitialization)
            refreshList()
    }

    // Resets the overlay status to READY so a status left by a previous overlay controller does
    // not keep the combined status busy.
    private fun setOverlayFsController(
        controller: ListController?,
        syncPrimarySource: ((List<MediaItem>) -> Unit)? = null
    ) {
        fsOverlayController = controller
        _overlayStatus.value = ListManagerStatus.READY
        this.syncPrimarySource = syncPrimarySource
    }

    // Cancels the current job of each executor. Used by refreshList before the repository is
    // reset.
    private fun cancelRunningJobs() {
        mainSingleJobExecutor.cancelCurrentJob()
        overlaySingleJobExecutor.cancelCurrentJob()
    }

    // With no enricher nothing is launched; otherwise enrichment collection runs in viewModelScope
    // until the view model is cleared.
    private fun startCollectingEnrichments() {
        val enricher = mediaItemEnricher ?: return
        viewModelScope.launch {
            collectEnrichments(enricher)
        }
    }

    private fun refreshCategories() {
        viewModelScope.launch {
            categoryRepository?.refreshCategories()
        }
    }

    // distinctUntilChangedBy skips only consecutive repeats of an address. Example: requests A, A,
    // B, A resolve A, B, A.
    private fun startResolvingMissingFieldsCoroutineIfNeeded() {
        if (missingFieldsResolver != null) {
            viewModelScope.launch(Dispatchers.IO) {
                resolveRequests
                    .distinctUntilChangedBy { it.address }
                    .collect(MediaListViewModelMissingFieldsCollector(this, this@MediaListViewModel))
            }
        }
    }

    // Builds a fresh presenter whose StatusUpdaterUiUpdater captures the current epoch, and makes
    // it the controller's listener. Callers bump the epoch first so the new updater is the only
    // current one.
    private fun initListAdapter() {
        presenter = ListManagerPresenter(StatusUpdaterUiUpdater())
        listController.onMediaItemsAvailableListener = presenter
        listManagerAdapter = WithCoroutineListManagerAdapter(listController, presenter)
    }

    // Same upsert call as addCategory; the repository decides between insert and update.
    fun updateCategory(category: Category) {
        viewModelScope.launch {
            categoryRepository?.upsertCategory(category)
        }
    }

    fun addCategory(category: Category) {
        viewModelScope.launch {
            categoryRepository?.upsertCategory(category)
        }
    }

    // Without a categoryRepository the launched coroutine does nothing.
    fun deleteCategory(id: Int) {
        viewModelScope.launch {
            categoryRepository?.deleteCategory(id)
        }
    }

    // Triggers a recomputation of mediaContainerDataList, which hides every item with this
    // address.
    fun excludeItemFromTheList(mediaItem: MediaItem) {
        _excludedItems.update { it + mediaItem }
    }

    fun removeFromExcludedList(mediaItem: MediaItem) {
        _excludedItems.update { it - mediaItem }
    }

    fun clearExcludedList() {
        _excludedItems.value = emptyList()
    }

    // The overlay is set first, then the main controller. The epoch bump and new adapter make
    // callbacks from the old controller stale, so the refresh below skips its own reset.
    fun setListController(
        listController: ListController,
        shouldRefresh: Boolean = true,
        resetAfterRename: Boolean = true,
        overlayListController: ListController? = null,
        syncPrimarySource: ((List<MediaItem>) -> Unit)? = null
    ) {
        setOverlayFsController(overlayListController, syncPrimarySource)
        this.listController = listController
        this.resetAfterRename = resetAfterRename
        beginRefreshEpoch()
        initListAdapter()
        if (shouldRefresh) refreshList(resetListAdapter = false)
    }

    /**
     * Call refreshList to show changes internally
     * performed to the Media List
     */
    fun refreshList(resetListAdapter: Boolean = true) {

        // Asks the category repository to reload alongside the item list.
        refreshCategories()
        // Stops the running searches before resetting, so they stop feeding the old adapter while
        // the repository is being reset.
        cancelRunningJobs()

        //Reset listManagerAdapter in order to invalidate previous
        // non running executed jobs.
        if (resetListAdapter) {
            // Bumped before initListAdapter, so the new updater holds the new epoch and updaters
            // of earlier adapters are ignored.
            beginRefreshEpoch()
            initListAdapter()
        }

        // The reset runs in its own IO coroutine, and the provider jobs start only once it has
        // completed, so the reset cannot clear items they already delivered.
        resetList {
            // Picks the unfiltered or the name-filtered search based on the stored keyword, so a
            // refresh keeps an active filter.
            if (currentFilterKeyword.value == "")
                mainSingleJobExecutor.executeJob {
                    // shouldContinueSearching ties the search to its executor job; once the job is
                    // cancelled, ensureActive throws and the search stops.
                    listManagerAdapter.startProvidingMediaItems { shouldContinueSearching(this) }
                }
            else
                mainSingleJobExecutor.executeJob {
                    listManagerAdapter.startProvidingByNameFilteredMediaItems(
                        nameSubString = currentFilterKeyword.value
                    ) { shouldContinueSearching(this) }
                }

            // Runs after the main job is handed to its executor, inside the same post-reset
            // callback, so overlay items also arrive after the reset.
            refreshListWithOverlay()
        }
    }

    // Without an overlay controller it returns at once. Each call builds a new overlay adapter
    // bound to the current epoch.
    private fun refreshListWithOverlay() {
        val adapter = getOverlayWithCoroutineListManagerAdapter() ?: return
        if (currentFilterKeyword.value == "")
            overlaySingleJobExecutor.executeJob {
                provideMediaItemsWithOverlay(adapter, this@MediaListViewModel)
            }
        else
            overlaySingleJobExecutor.executeJob {
                provideFilteredMediaItemsWithOverlay(adapter, this@MediaListViewModel)
            }
    }

    // Stores the keyword first, so later refreshes and renames reuse it, then makes callbacks from
    // the previous adapter stale.
    fun filterByName(nameSubString: String) {
        _currentFilterKeyword.value = nameSubString
        beginRefreshEpoch()
        initListAdapter()

        /*
         * flowRepository.reset() suspends, so the new search
         * is started only after the reset has completed.
         */
        runOnIOCoroutine {
            // Suspends until the reset completes; only then are the address set cleared and the
            // filtered searches started.
            flowRepository.reset()
            onScreenAddresses.clear()
            mainSingleJobExecutor.executeJob {
                filterMediaItemsByName(
                    this,
                    nameSubString
                )
            }
            filterByNameWithOverlay(nameSubString)
        }
    }

    // Returns at once without an overlay controller; otherwise it schedules the overlay filter on
    // its own executor from a separate IO coroutine.
    private fun filterByNameWithOverlay(nameSubString: String) {
        val adapter = getOverlayWithCoroutineListManagerAdapter() ?: return
        runOnIOCoroutine {
            overlaySingleJobExecutor.executeJob {
                filterMediaItemsByNameWithOverlay(this, adapter, nameSubString)
            }
        }
    }

    // The adapter's boolean result goes to onDelete; by default a true result removes the item
    // from the list on IO. On API 29 and up, only a RecoverableSecurityException reaches
    // onMediaStoreSecurityException; an IllegalArgumentException goes to
    // onNotAllowedPathException.
    fun deleteMediaItem(
        mediaItem: MediaItem,
        onDelete: (Boolean) -> Unit = { result ->
            if (result)
                runOnIOCoroutine { removeMediaItem(mediaItem) }
        },
        onMediaStoreSecurityException: (List<MediaItem>, RecoverableSecurityException) -> Unit = { _, _ -> },
        onNotAllowedPathException: (List<MediaItem>) -> Unit = {}
    ) {
        try {
            onDelete(
                listManagerAdapter.deleteMediaItem(
                    mediaItem
                )
            )
        } catch (e: SecurityException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val recoverableSecurityException =
                    e as? RecoverableSecurityException
                if (recoverableSecurityException != null) {
                    onMediaStoreSecurityException(
                        listOf(mediaItem),
                        recoverableSecurityException
                    )
                }
            }
        } catch (e: IllegalArgumentException) {
            onNotAllowedPathException(listOf(mediaItem))
        }
    }

    // onDeleteCompleted receives the deleted items as its first list. The default launches one IO
    // coroutine per deleted item to remove it from the list.
    fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (List<MediaItem>, List<MediaItem>) -> Unit = { deletedList, _ ->
            deletedList.forEach {
                runOnIOCoroutine {
                    removeMediaItemInBatch(it)
                }
            }
        }, onMediaStoreSecurityException: (List<MediaItem>, RecoverableSecurityException) -> Unit = { _, _ -> },
        onNotAllowedPathException: (List<MediaItem>) -> Unit = {}
    ) {
        try {
            listManagerAdapter.deleteMediaItems(mediaItems, onDeleteCompleted)
        } catch (e: SecurityException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val recoverableSecurityException =
                    e as? RecoverableSecurityException
                if (recoverableSecurityException != null) {
                    onMediaStoreSecurityException(mediaItems, recoverableSecurityException)
                }
            }
        } catch (e: IllegalArgumentException) {
            onNotAllowedPathException(mediaItems)
        }
    }

    // On success, with resetAfterRename set, the list is reloaded through the active name filter
    // or a plain refresh. Otherwise an optimistic copy carrying newName replaces the old item
    // without a reload. The constructor's onRename sees every result first.
    fun renameMediaItem(
        mediaItem: MediaItem,
        newName: String,
        onRename: (Boolean) -> Unit = { result ->
            this@MediaListViewModel.onRename?.invoke(result)
            if (result) {
                if (resetAfterRename) {
                    if (currentFilterKeyword.value != "") {
                        filterByName(currentFilterKeyword.value)
                    } else {
                        refreshList()
                    }
                } else {
                    val optimisticItem = mediaItem.copy(
                        data = mediaItem.data.copy(displayName = newName)
                    )
                    runOnIOCoroutine {
                        replaceRenamedMediaItem(
                            this@MediaListViewModel,
                            optimisticItem,
                            mediaItem
                        )
                    }
                }

            }
        },
        onMediaStoreSecurityException: (MediaItem, RecoverableSecurityException) -> Unit = { _, _ -> },
        onNotAllowedPathException: (MediaItem) -> Unit,
    ) {
        // The adapter's result feeds onRename synchronously. Security and path exceptions are
        // routed just as in deleteMediaItem, but for a single item.
        try {
            onRename(
                listManagerAdapter.renameMediaItem(
                    mediaItem,
                    newName
                )
            )
        } catch (e: SecurityException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val recoverableSecurityException =
                    e as? RecoverableSecurityException
                if (recoverableSecurityException != null) {
                    onMediaStoreSecurityException(mediaItem, recoverableSecurityException)
                }
            }
        } catch (e: IllegalArgumentException) {
            onNotAllowedPathException(mediaItem)
        }
    }

    // Without a mediaItemCategoryRepository it returns without calling onError. A null category
    // passes a null id.
    fun setCategoryForMediaItem(
        mediaItem: MediaItem,
        category: Category?,
        onError: (Throwable) -> Unit = {}
    ) {
        val repository = mediaItemCategoryRepository ?: return
        val categoryId = category?.id
        viewModelScope.launch(Dispatchers.IO) {
            assignCategoryToMediaItem(repository, mediaItem, categoryId, this@MediaListViewModel, onError)
        }
    }

    // Same early return as setCategoryForMediaItem; the whole list is handed to one IO coroutine.
    fun setCategoryForMediaItems(
        mediaItems: List<MediaItem>,
        category: Category?,
        onError: (Throwable) -> Unit = {}
    ) {
        val repository = mediaItemCategoryRepository ?: return
        val categoryId = category?.id
        viewModelScope.launch(Dispatchers.IO) {
            assignCategoryToMediaItems(
                repository = repository,
                mediaItems = mediaItems,
                newCategoryId = categoryId,
                model = this@MediaListViewModel,
                onError = onError
            )
        }
    }

    // Without a repository, neither onResult nor onError is ever called.
    fun getMediaItemsCountForCategoryAsync(
        categoryId: Int,
        onResult: (Int) -> Unit,
        onError: (Throwable) -> Unit = {}
    ) {
        val repository = mediaItemCategoryRepository ?: return
        viewModelScope.launch(Dispatchers.IO) {
            getMediaItemsCountForCategoryAsync(repository, categoryId, onResult, onError)
        }
    }

    // Returns 0 when no mediaItemCategoryRepository is configured.
    suspend fun getMediaItemsCountForCategory(categoryId: Int): Int =
        mediaItemCategoryRepository?.getMediaItemsCountForCategory(categoryId) ?: 0

    // Removes the item from the repository only; nothing is deleted on the device.
    fun removeFromTheList(mediaItem: MediaItem) {
        runOnIOCoroutine {
            flowRepository.removeElement(mediaItem)
        }
    }

    fun shareMediaItem(mediaItem: MediaItem, activityClass: Class<*>?) {
        listManagerAdapter.shareMediaItem(mediaItem, activityClass)
    }

    fun shareMediaItems(mediaItems: List<MediaItem>, activityClass: Class<*>?) {
        listManagerAdapter.shareMediaItems(mediaItems, activityClass)
    }

    // Selecting the already selected item clears the selection; any other item replaces it.
    fun onItemSelected(mediaItem: MediaItem) {
        if (selectedItem.value == mediaItem)
            _selectedItem.value = null
        else
            _selectedItem.value = mediaItem
    }

    fun deselectItem() {
        _selectedItem.value = null
    }

    // ensureActive throws CancellationException once the scope is cancelled, so whenever this
    // returns, the value is true.
    internal fun shouldContinueSearching(scope: CoroutineScope): Boolean {
        scope.ensureActive()
        return scope.isActive
    }

    // Clears the on-screen addresses and suspends on the repository reset before onReset runs, so
    // new provider jobs start on an empty list.
    private fun resetList(onReset: () -> Unit) {
        runOnIOCoroutine {
            onScreenAddresses.clear()
            flowRepository.reset()
            onReset()
        }
    }

    /*
     * Combines two patches: non-null fields of `other` take precedence,
     * null fields fall back to the receiver's values.
     */
    internal fun MediaDataPatch.merge(other: MediaDataPatch) = MediaDataPatch(
        displayName = other.displayName ?: displayName,
        mimeType = other.mimeType ?: mimeType,
        relativePath = other.relativePath ?: relativePath,
        description = other.description ?: description,
        durationInMilliseconds = other.durationInMilliseconds ?: durationInMilliseconds,
        size = other.size ?: size,
        date = other.date ?: date
    )

    // Returns null without an overlay controller. Each call installs a new listener on that
    // controller and a new observer, both bound to the current epoch, replacing the previous pair.
    private fun getOverlayWithCoroutineListManagerAdapter(): WithCoroutineListManagerAdapter? {
        val controller = fsOverlayController ?: return null
        val overlayUpdater = OverlayStatusObserver()
        controller.onMediaItemsAvailableListener = OverlayOnMediaItemsAvailableListener()
        return WithCoroutineListManagerAdapter(controller, overlayUpdater)
    }

    /*
     * Queues an item for missing-field resolution. When the buffer
     * is full, the emit is retried in a coroutine that suspends.
     */
    internal fun enqueueResolve(item: MediaItem) {
        // With no active collector, for example when missingFieldsResolver is null, tryEmit
        // succeeds and the item is simply dropped.
        if (!resolveRequests.tryEmit(item)) {
            viewModelScope.launch { resolveRequests.emit(item) }
        }
    }

    // Fire-and-forget launch in viewModelScope on the IO dispatcher; it is cancelled when the view
    // model is cleared.
    private fun runOnIOCoroutine(callback: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            callback()
        }
    }

    internal inner class StatusUpdaterUiUpdater : UIUpdater {
        /**
         * Read once, when initListAdapter builds the updater, so later epoch bumps make this
         * updater stale.
         */
        private val localEpoch = currentEpoch.get()

        override fun onStatusChange(newStatus: ListManagerStatus) {
            if (!isCurrentEpoch(localEpoch)) return
            _mainListManagerStatus.value = newStatus
        }

        /**
         * Stale updaters drop items, so a replaced adapter cannot add items to the list after a
         * reset.
         */
        override fun onMediaItemsAvailable(mediaItems: List<MediaItem>) {
            if (!isCurrentEpoch(localEpoch)) return
            runOnIOCoroutine {
                updateMediaItemsStatus(mediaItems)
            }
        }
    }

    /**
     * Status observer for the overlayFs [WithCoroutineListManagerAdapter].
     * Updates its own independent status flow.
     */
    private inner class OverlayStatusObserver : ListManagerAdapterStatusObserver {
        /**
         * Captured when getOverlayWithCoroutineListManagerAdapter builds the observer.
         */
        private val localEpoch = currentEpoch.get()

        override fun onStatusChange(newStatus: ListManagerStatus) {
            if (!isCurrentEpoch(localEpoch)) return
            _overlayStatus.value = newStatus
        }
    }

    // Installed on the overlay controller; its items go into the list through
    // addNewMediaItemsOnAppear on an IO coroutine.
    internal inner class OverlayOnMediaItemsAvailableListener : OnMediaItemsAvailableListener {
        private val localEpoch = currentEpoch.get()

        override fun onMediaItemsAvailable(mediaItems: List<MediaItem>) {
            if (!isCurrentEpoch(localEpoch)) return
            viewModelScope.launch(Dispatchers.IO) {
                addNewMediaItemsOnAppear(mediaItems)
            }
        }

        /**
         * Sets the overlay status back to READY when the overlay source is exhausted, so the
         * combined status can show the list as ready.
         */
        override fun onNoMoreMediaItemsAvailable() {
            if (!isCurrentEpoch(localEpoch)) return
            _overlayStatus.value = ListManagerStatus.READY
        }
    }

}
