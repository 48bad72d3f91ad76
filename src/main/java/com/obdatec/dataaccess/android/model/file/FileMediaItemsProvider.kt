/*
 * Lists media files under a directory on disk as MediaItem objects, either from its direct entries
 * or by walking subfolders while skipping excluded paths. The synchronous getMediaItems overloads
 * return one full list, while the listener overloads push batches to OnMediaItemsAvailableListener
 * and end with onNoMoreMediaItemsAvailable. Each file goes through getMediaItemFromFile with the
 * optional name and date providers, and with filterByMediaType set only items of the requested
 * StreamType are kept. shouldContinueProviding is checked before every delivery so the caller can
 * stop a run early.
 */
package com.obdatec.dataaccess.android.model.file

import com.obdatec.dataaccess.model.AsyncMediaItemsProvider
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.MediaItemsProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.filter.MediaFilter
import java.io.File

class FileMediaItemsProvider(private val mainFilePath: String, private val getRecursively: Boolean,
        private val filterByMediaType: Boolean,
        private val excludedPathList: List<String>,
        private val fromNameDateProvider: DateFromStringProvider? = null,
        private val nameFromAddressProvider: NameFromAddressProvider? = null
): MediaItemsProvider, AsyncMediaItemsProvider {
    private var isFilterSupported = false
    private var isManualFilterSupported = false
    /**
     * Construction fails with IllegalArgumentException unless mainFilePath is an existing
     * directory; the check runs once here, not on each call.
     */
    init {
        val isAFolder = File(mainFilePath).isDirectory
        if(!isAFolder)
            throw IllegalArgumentException("The file path $mainFilePath is not a directory")
    }
    override fun isFilterSupported(): Boolean {
        return isFilterSupported
    }

    override fun isManualFilterSupported(): Boolean {
        return isManualFilterSupported
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        val folder = File(mainFilePath)
        // The recursive walk returns the items it has not yet delivered, and they are sent here as
        // a last batch.
        if(getRecursively) {
            val item = getMediaItemsRecursively(folder, streamType, mediaData,
                maxNumberOfItemPerCallback, onMediaItemsAvailableListener, shouldContinueProviding
            )
            if(shouldContinueProviding() && item.isNotEmpty())
                onMediaItemsAvailableListener.onMediaItemsAvailable(item)

        }
        else{ //No recursively
            // Only direct entries are read; if listFiles returns null no batch is sent, but the
            // listener is still told that no more items follow.
            val files = folder.listFiles()

            if(files != null){
                var itemList: List<MediaItem> = emptyList()
                for(file in files){
                    val mediaItem = getMediaItemFromFile(file, fromNameDateProvider,
                        nameFromAddressProvider)
                    if(!filterByMediaType || mediaItem.streamType == streamType) {
                        try {
                            itemList = updateListWithMediaItemAndCallTheListenerIfNeeded(
                                mediaItem, itemList, onMediaItemsAvailableListener,
                                maxNumberOfItemPerCallback, shouldContinueProviding
                            )
                        }
                        catch (_: IllegalStateException){
                            // The batching helper throws when shouldContinueProviding turns false
                            // at a delivery point; returning here skips both the final batch and
                            // onNoMoreMediaItemsAvailable.
                            return
                        }
                    }
                }
                if(shouldContinueProviding() && itemList.isNotEmpty())
                    onMediaItemsAvailableListener.onMediaItemsAvailable(itemList)
            }
        }
        // Sent only while the caller still wants items, so a stopped run ends with no completion
        // callback.
        if(shouldContinueProviding())
            onMediaItemsAvailableListener.onNoMoreMediaItemsAvailable()
    }

    /**
     * Walks folder depth first and returns the items it still holds. Files go through the batching
     * helper; a subfolder's leftover list is merged in and, once the merged list reaches
     * maxNumberOfItemPerCallback, delivered whole, so such a batch can exceed the limit: with a
     * limit of 10, 4 held plus 9 from a child sends 13.
     */
    private fun getMediaItemsRecursively(
        folder: File, streamType: StreamType, mediaData: MediaData, maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ): List<MediaItem> {
        val files = folder.listFiles()
        if (files != null) {
            var itemList: List<MediaItem> = emptyList()
            for (file in files) {
                if (file.isDirectory()) {
                    // Exclusion is an exact match on the absolute path string, so entries in
                    // excludedPathList must use that same form; an excluded folder and everything
                    // under it are skipped.
                    val excluded = excludedPathList.contains(file.absolutePath)
                    if (!excluded) {
                        itemList += getMediaItemsRecursively(
                            file,
                            streamType, mediaData, maxNumberOfItemPerCallback,
                            onMediaItemsAvailableListener, shouldContinueProviding
                        )
                        if (shouldContinueProviding() && itemList.size >= maxNumberOfItemPerCallback){
                            onMediaItemsAvailableListener.onMediaItemsAvailable(itemList)
                            itemList = emptyList()
                        }
                    }
                } else {
                    val mediaItem = getMediaItemFromFile(file, fromNameDateProvider,
                        nameFromAddressProvider)
                    if(!filterByMediaType || mediaItem.streamType == streamType) {
                        try {
                            itemList = updateListWithMediaItemAndCallTheListenerIfNeeded(
                                mediaItem, itemList, onMediaItemsAvailableListener,
                                maxNumberOfItemPerCallback, shouldContinueProviding
                            )
                        }
                        catch (_: IllegalStateException){
                            // When the helper stops on shouldContinueProviding, the items gathered
                            // at this level are handed back to the calling level instead of being
                            // delivered here.
                            return itemList
                        }
                    }
                }
            }
            return itemList
        }
        else{
            return emptyList()
        }
    }

    /**
     * Appends mediaItem and, when the list held before it already had maxNumberOfItemPerCallback
     * items, delivers that earlier list. With a limit of 3 and three items held, the fourth item
     * triggers delivery of those three and the result holds only the fourth. If
     * shouldContinueProviding is false at that point it throws IllegalStateException, which the
     * callers catch to stop.
     */
    private fun updateListWithMediaItemAndCallTheListenerIfNeeded(
        mediaItem: MediaItem, itemList: List<MediaItem>,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        maxNumberOfItemPerCallback: Int, shouldContinueProviding: () -> Boolean
    ): List<MediaItem> {
        var newList = itemList
        newList += mediaItem
        if (itemList.size >= maxNumberOfItemPerCallback) {
            if(shouldContinueProviding()) {
                onMediaItemsAvailableListener.onMediaItemsAvailable(itemList)
                // The delivered batch excludes the current item, so it starts the next one
                newList = listOf(mediaItem)
            }
            else
                throw IllegalStateException("Condition to continue to provide not verified")
        }
        return newList
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaFilter: MediaFilter,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        // Delegates to the MediaData overload with a MediaData of empty strings and nulls, so the
        // outcome depends only on streamType and the constructor settings.
        getMediaItems(streamType, MediaData("", "", null, null, null, null, null), maxNumberOfItemPerCallback,
            onMediaItemsAvailableListener, shouldContinueProviding)
    }

    /**
     * Builds the whole list in one pass with no listener; returns null when the top folder cannot
     * be listed and an empty list when nothing matches.
     */
    override fun getMediaItems(streamType: StreamType, mediaData: MediaData): List<MediaItem>? {
        val item: List<MediaItem>?
        val folder = File(mainFilePath)
        if(getRecursively) {
            item = getMediaItemsRecursively(folder, streamType, mediaData)
        }
        else{ //No recursively
            val files = folder.listFiles()

            if(files != null){
                var itemList: List<MediaItem> = emptyList()
                for(file in files){
                    val mediaItem = getMediaItemFromFile(file, fromNameDateProvider,
                        nameFromAddressProvider)
                    if(!filterByMediaType || mediaItem.streamType == streamType)
                        itemList += mediaItem
                }
                return itemList
            }
            else
                return null
        }
        return item
    }

    /**
     * Depth-first collector for the synchronous path; a subfolder that cannot be listed returns
     * null and is left out, so only an unlistable top folder makes the final result null.
     */
    private fun getMediaItemsRecursively(
        folder: File, streamType: StreamType, mediaData: MediaData

    ): List<MediaItem>? {
        val files = folder.listFiles()
        if (files != null) {
            var itemList: List<MediaItem> = emptyList()
            for (file in files) {
                if (file.isDirectory) {
                    val excluded = excludedPathList.contains(file.absolutePath)
                    if (!excluded) {
                        val exploredFolder = getMediaItemsRecursively(file,
                            streamType, mediaData)
                        if(exploredFolder != null)
                            itemList += exploredFolder
                    }
                } else {
                    val mediaItem = getMediaItemFromFile(file, fromNameDateProvider,
                        nameFromAddressProvider)
                    if(!filterByMediaType || mediaItem.streamType == streamType)
                        itemList += mediaItem
                }
            }
            return itemList
        }
        else{
            return null
        }
    }

    override fun getMediaItems(streamType: StreamType, mediaFilter: MediaFilter): List<MediaItem>? {
        return getMediaItems(streamType, MediaData("", "", null, null, null, null, null))
    }

    override fun setManualContainFilter(displayName: String?, mimeType: String?, relativePath: String?) {
    }
}
