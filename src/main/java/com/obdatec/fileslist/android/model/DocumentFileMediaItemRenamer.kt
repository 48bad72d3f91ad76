package com.obdatec.fileslist.android.model

import android.content.ContentResolver
import android.net.Uri
import android.provider.DocumentsContract
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemRenamer
import java.io.FileNotFoundException

class DocumentFileMediaItemRenamer(
    private val contentResolver: ContentResolver
) : MediaItemRenamer {

    override fun renameMediaItem(mediaItem: MediaItem, newName: String): Boolean {
        return try {
            // A null returned URI yields false. A missing document yields false instead of
            // propagating the exception.
            DocumentsContract.renameDocument(contentResolver, Uri.parse(mediaItem.address), newName) != null
        } catch (e: FileNotFoundException) {
            false
        }
    }
}
