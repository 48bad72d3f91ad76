/*
 * Shares one or several media items through Android send intents by turning each item's address
 * into a Uri and handing it to an IntentStarter. How an address becomes a Uri depends on the
 * configured AddressType and the FileProvider settings. Both share methods can pin a target
 * activity, which switches the chooser off. They can also keep this app out of the candidate list
 * before the intent is started.
 */
package com.obdatec.fileslist.android.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemSharer
import com.obdatec.utility.android.intent.IntentSelfAppExcludedFilter
import com.obdatec.utility.android.intent.IntentStarter
import java.io.File

class WithIntentStarterMediaItemSharer(
    private val context: Context,
    private val addressType: AddressType,
    private val withFileProviderForFilePath: Boolean = false,
    private val authorityForFileProvider: String? = null,
    private val excludeSelfApp: Boolean = false,
) : MediaItemSharer {

    /**
     * Stored URIs are parsed as they stand. File paths go through FileProvider only when it is
     * enabled and an authority is set; otherwise they become a plain file Uri. The exact MIME type
     * from the item's data is sent.
     */
    override fun shareMediaItem(mediaItem: MediaItem, activityClass: Class<*>?) {
        val uri = when (addressType) {
            AddressType.MEDIA_STORE_URI,
            AddressType.DOCUMENT_FILE_URI -> Uri.parse(mediaItem.address)

            else -> {
                if (withFileProviderForFilePath && authorityForFileProvider != null) {
                    FileProvider.getUriForFile(context, authorityForFileProvider, File(mediaItem.address))
                } else {
                    Uri.fromFile(File(mediaItem.address))
                }
            }
        }
        val intentStarter = IntentStarter(
            context,
            Intent.ACTION_SEND,
            uri,
            mediaItem.data.mimeType
        )
        intentStarter.setActivityClass(activityClass)
        if (activityClass != null) {
            intentStarter.setWithChooser(false)
        }
        if (excludeSelfApp) intentStarter.setFilter(IntentSelfAppExcludedFilter(context))
        intentStarter.startIntentActivity()
    }

    override fun shareMediaItems(mediaItems: List<MediaItem>, activityClass: Class<*>?) {
        val uris = mediaItems.mapNotNull { getUriForMediaItem(it) }

        // Items whose file is missing or whose Uri can't be built are dropped. If none remain,
        // nothing is started.
        if (uris.isEmpty()) return

        val mimeType = getCommonMimeType(mediaItems)
        val intentStarter = IntentStarter(
            context,
            if (uris.size == 1) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE,
            uris.first(),
            mimeType
        )
        intentStarter.setActivityClass(activityClass)
        if (activityClass != null) {
            intentStarter.setWithChooser(false)
        }
        intentStarter.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intentStarter.setChooserTitle("Share via")

        // A list of URIs can't travel in the single-Uri intent, so a custom builder puts every Uri
        // into EXTRA_STREAM under ACTION_SEND_MULTIPLE and repeats the read grant on that intent.
        if (uris.size > 1) {
            intentStarter.setCustomIntentProvider { action, _ ->
                Intent(action).apply {
                    type = mimeType
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
        }

        if (excludeSelfApp) {
            // Keeps only activities whose package differs from this app's package.
            intentStarter.setFilter { resolveInfo ->
                resolveInfo.activityInfo.packageName != context.packageName
            }
        }
        intentStarter.startIntentActivity()
    }

    private fun getUriForMediaItem(mediaItem: MediaItem): Uri? {
        val filePath = mediaItem.address
        return when (addressType) {
            AddressType.FILE_PATH -> {
                val file = File(filePath)
                // A missing file yields null, which the mapNotNull in shareMediaItems drops.
                if (!file.exists()) return null

                if (withFileProviderForFilePath) {
                    // Unlike shareMediaItem, which falls back to a file Uri, this path throws
                    // IllegalStateException when FileProvider is enabled but no authority is set.
                    val authority = authorityForFileProvider
                        ?: throw IllegalStateException("FileProvider authority must be provided when withFileProviderForFilePath=true")
                    // FileProvider throws when the file lies outside its configured roots; that
                    // item is logged and skipped.
                    try {
                        FileProvider.getUriForFile(context, authority, file)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    Uri.fromFile(file)
                }
            }
            AddressType.MEDIA_STORE_URI,
            AddressType.DOCUMENT_FILE_URI -> {
                try {
                    Uri.parse(filePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    private fun getMimeType(mediaItem: MediaItem): String {
        return when (mediaItem.streamType) {
            StreamType.IMAGE -> "image/*"
            StreamType.VIDEO -> "video/*"
            StreamType.AUDIO -> "audio/*"
            else -> "*/*"
        }
    }

    private fun getCommonMimeType(mediaItems: List<MediaItem>): String {
        // After distinct, a single entry means every item shares that wildcard type.
        val mimeTypes = mediaItems.map { getMimeType(it) }.distinct()
        return if (mimeTypes.size == 1) mimeTypes.first() else "*/*"
    }
}
