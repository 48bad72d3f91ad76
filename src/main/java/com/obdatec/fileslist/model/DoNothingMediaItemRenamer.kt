/*
 * A MediaItemRenamer whose rename changes nothing and always returns false.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem

object DoNothingMediaItemRenamer: MediaItemRenamer {
    override fun renameMediaItem(mediaItem: MediaItem, newName: String): Boolean = false
}
