/*
 * Chooses once, at construction, the deleter that matches the list's source, then forwards both
 * delete calls to it unchanged. Callers therefore use one MediaItemDeleter whatever the source is.
 */
package com.cymeza.opusplayer3.dataaccess

import android.content.Context
import com.cymeza.opusplayer3.filelist.SqliteDatabaseMediaItemDeleter
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.model.FileMediaItemDeleter
import com.obdatec.fileslist.android.model.MediaStoreMediaItemDeleter
import com.obdatec.fileslist.model.DoNothingMediaItemDeleter
import com.obdatec.fileslist.model.MediaItemDeleter

class AndroidMediaItemDeleter(
    context: Context,
    listSource: ListSource,
    getSqliteDeleter: () -> SqliteDatabaseMediaItemDeleter
) : MediaItemDeleter {

    /**
     * The when has no else, so it must cover every ListSource case. File directories and
     * document-file folders share FileMediaItemDeleter, an empty source deletes nothing, and
     * getSqliteDeleter is invoked only for the SQLite source.
     */
    private val delegate: MediaItemDeleter = when (listSource) {
        is ListSource.MediaStore -> {
            MediaStoreMediaItemDeleter(context)
        }
        is ListSource.FileDirectory -> {
            FileMediaItemDeleter()
        }
        is ListSource.DocumentFileFolder -> {
            FileMediaItemDeleter()
        }
        is ListSource.Empty -> {
            DoNothingMediaItemDeleter
        }
        is ListSource.SqliteDatabase -> {
            getSqliteDeleter()
        }
    }

    /**
     * Exceptions come from the delegate; the annotations only declare them to Java callers.
     */
    @Throws(SecurityException::class, IllegalArgumentException::class)
    override fun deleteMediaItem(mediaItem: MediaItem) = delegate.deleteMediaItem(mediaItem)

    @Throws(SecurityException::class, IllegalArgumentException::class)
    override fun deleteMediaItems(
        mediaItems: List<MediaItem>,
        onDeleteCompleted: (List<MediaItem>, List<MediaItem>) -> Unit
    ) = delegate.deleteMediaItems(mediaItems, onDeleteCompleted)
}
