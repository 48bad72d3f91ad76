/*
 * Renames a MediaStore item by updating the display name column of the row behind its content URI.
 */
package com.obdatec.fileslist.android.model

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemRenamer

class MediaStoreMediaItemRenamer(
    private val context: Context
) : MediaItemRenamer {

    @Throws(SecurityException::class, IllegalArgumentException::class)
    override fun renameMediaItem(mediaItem: MediaItem, newName: String): Boolean {
        var rows = 0

        val uri = Uri.parse(mediaItem.address)
        // parseId takes the id from the URI's last path segment, and that id becomes the _ID
        // selection argument.
        val id = ContentUris.parseId(uri)
        val contentResolver = context.contentResolver

        val selectionArgs = arrayOf("")
        selectionArgs[0] = "$id"

        val newValues = ContentValues()
        newValues.put(MediaStore.MediaColumns.DISPLAY_NAME, newName)

        rows += contentResolver.update(
            uri, newValues, "${MediaStore.Images.Media._ID} = ?", selectionArgs
        )

        // Success means the update reported at least one changed row.
        return rows > 0
    }
}
