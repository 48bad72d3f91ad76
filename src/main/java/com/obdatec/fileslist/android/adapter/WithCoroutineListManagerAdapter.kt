package com.obdatec.fileslist.android.adapter

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.ListController
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * An adapter that bridges the "suspend" media retrieval logic of the [listController] with an asynchronous UI.
 *
 * Requests are forwarded to the [ListController].
 * State changes are signaled via the [listManagerAdapterStatusObserver].
 *
 * @property listController The controller that performs the actual data retrieval.
 * @property listManagerAdapterStatusObserver Observes status changes of the adapter (e.g., [ListManagerStatus.SEARCHING]).
 * @property dispatcher The dispatcher the searches run on.
 */
class WithCoroutineListManagerAdapter(
    private val listController: ListController,
    private val listManagerAdapterStatusObserver: ListManagerAdapterStatusObserver,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {


    /**
     * Starts the search for media items without any name filtering.
     *
     * Before the search starts, the status changes to [ListManagerStatus.SEARCHING].
     *
     * @param shouldContinueProvidingItemsCondition A condition (lambda) that determines whether
     *                                              the search should continue.
     */
    suspend fun startProvidingMediaItems(shouldContinueProvidingItemsCondition: () -> Boolean): Unit =
        withContext(dispatcher) {
            // SEARCHING is reported on the dispatcher before the controller call starts; this
            // class only ever reports SEARCHING.
            listManagerAdapterStatusObserver.onStatusChange(ListManagerStatus.SEARCHING)
            // Suspends the caller until the controller returns; the condition lambda is handed on
            // unchanged.
            listController.getAllMediaItems(
                shouldContinueProvidingItemsCondition
            )
        }


    /**
     * Starts the search for media items, filtered by a name substring.
     *
     * Before the search starts, the status changes to [ListManagerStatus.SEARCHING].
     *
     * @param nameSubString        The substring to filter the media item names by.
     * @param shouldContinueProvidingItemsCondition A condition (lambda) that determines whether
     *                                              the search should continue.
     */
    suspend fun startProvidingByNameFilteredMediaItems(
        nameSubString: String,
        shouldContinueProvidingItemsCondition: () -> Boolean
    ): Unit =
        withContext(dispatcher) {
            // Same order as the unfiltered search: SEARCHING first, then the filtered call.
            listManagerAdapterStatusObserver.onStatusChange(ListManagerStatus.SEARCHING)
            // The substring is passed through as given, including an empty one; this class applies
            // no filtering of its own.
            listController.filterByName(
                nameSubString,
                shouldContinueProvidingItemsCondition
            )
        }

    /**
     * Deletes a single media item from the system.
     *
     * @param mediaItem The media item to delete.
     * @return `true` if the deletion was successful, `false` otherwise.
     */
    fun deleteMediaItem(mediaItem: MediaItem): Boolean {
        // Unlike the searches, this and the other calls below run on the caller's thread with no
        // dispatcher switch.
        return listController.deleteMediaItem(mediaItem)
    }

    /**
     * Deletes multiple media items from the system.
     *
     * @param mediaItems A list of media items to delete.
     * @param onDeleteCompleted Called with the result of the deletion.
     * @return The result reported by the [ListController].
     */
    fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (undeletedMediaItems: List<MediaItem>, deletedMediaItems: List<MediaItem>) -> Unit
    ): Boolean {
        // onDeleteCompleted is handed to the controller, which decides when and on which thread it
        // is called.
        return listController.deleteMediaItems(mediaItems, onDeleteCompleted)
    }

    /**
     * Shares the media item.
     */
    fun shareMediaItem(mediaItem: MediaItem, activityClass: Class<*>?) {
        listController.shareMediaItem(mediaItem, activityClass)
    }

    /**
     * Shares multiple media items in the system.
     */
    fun shareMediaItems(mediaItems: List<MediaItem>, activityClass: Class<*>?) {
        listController.shareMediaItems(mediaItems, activityClass)
    }

    /**
     * Renames a single media item in the system.
     *
     * @param mediaItem The media item to rename.
     * @param newNAme The new name of the media item.
     * @return `true` if the renaming was successful, `false` otherwise.
     */
    fun renameMediaItem(mediaItem: MediaItem, newNAme: String): Boolean {
        // The new name is passed on without any check here.
        return listController.renameMediaItem(mediaItem, newNAme)
    }
}
