/*
 * Picks a MediaItemDeleter from the form of an address: document-file or tree URIs first, then
 * MediaStore URIs, and anything else as a plain file path. By default the chosen deleter is
 * wrapped in SqliteDatabaseMediaItemDeleter with the dao; withSqliteDatabase = false returns it
 * unwrapped.
 */
package com.cymeza.opusplayer3.filelist

import android.content.Context
import com.cymeza.sqlitedatabase.GeneralDao
import com.obdatec.fileslist.android.model.DocumentFileMediaItemDeleter
import com.obdatec.fileslist.android.model.FileMediaItemDeleter
import com.obdatec.fileslist.android.model.MediaStoreMediaItemDeleter
import com.obdatec.fileslist.model.MediaItemDeleter
import com.obdatec.utility.file.fileutility.isDocumentFileOrTreeUri
import com.obdatec.utility.file.fileutility.isMediaStoreUri

class MediaItemDeleterResolver {

    fun getDeleterForAddress(context: Context, dao: GeneralDao, address: String, withSqliteDatabase: Boolean = true): MediaItemDeleter {
        val deleter: MediaItemDeleter =
            when {
                // This check runs first, so an address that matches both tests gets the document
                // deleter.
                isDocumentFileOrTreeUri(context, address) -> DocumentFileMediaItemDeleter(context)
                address.isMediaStoreUri() -> MediaStoreMediaItemDeleter(context)
                else -> FileMediaItemDeleter()
            }
        return if (withSqliteDatabase) {
            SqliteDatabaseMediaItemDeleter(dao, deleter)
        } else deleter
    }
}
