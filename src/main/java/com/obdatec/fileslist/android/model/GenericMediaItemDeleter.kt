/*
 * Routes single and batch deletions to one of three delegates, chosen by the mutable
 * mediaItemType: MediaStore URIs, document URIs or plain file paths. All three delegates are built
 * once at construction and shared across calls. Changing mediaItemType switches the strategy for
 * every later call, and every item in one batch is handled by the same delegate.
 */
package com.obdatec.fileslist.android.model

import android.content.Context
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemDeleter
import java.io.FileNotFoundException

class GenericMediaItemDeleter(
    private val context: Context,
    var mediaItemType: AddressType
) : MediaItemDeleter {

    private val mediaStoreDelegate = MediaStoreMediaItemDeleter(context)

    private val documentFileDelegate = DocumentFileMediaItemDeleter(context)

    private val fileDelegate = FileMediaItemDeleter()

    @Throws(FileNotFoundException::class, SecurityException::class)
    override fun deleteMediaItem(mediaItem: MediaItem): Boolean {
        return when (mediaItemType) {
            AddressType.MEDIA_STORE_URI -> {
                mediaStoreDelegate.deleteMediaItem(mediaItem)
            }
            AddressType.DOCUMENT_FILE_URI -> {
                documentFileDelegate.deleteMediaItem(mediaItem)
            }
            AddressType.FILE_PATH -> {
                fileDelegate.deleteMediaItem(mediaItem)
            }
        }
    }

    override fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (List<MediaItem>, List<MediaItem>) -> Unit
    ): Boolean {
        // The callback is passed through unchanged, so the chosen delegate is the one that invokes
        // it.
        return when (mediaItemType) {
            AddressType.MEDIA_STORE_URI -> {
                mediaStoreDelegate.deleteMediaItems(mediaItems, onDeleteCompleted)
            }
            AddressType.DOCUMENT_FILE_URI -> {
                documentFileDelegate.deleteMediaItems(mediaItems, onDeleteCompleted)
            }
            AddressType.FILE_PATH -> {
                fileDelegate.deleteMediaItems(mediaItems, onDeleteCompleted)
            }
        }
    }
}
