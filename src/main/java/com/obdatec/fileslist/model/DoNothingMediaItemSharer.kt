/*
 * A MediaItemSharer whose single and batch share calls return immediately without doing anything.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem

object DoNothingMediaItemSharer: MediaItemSharer {
    override fun shareMediaItem(mediaItem: MediaItem, activityClass: Class<*>?) {
    }

    override fun shareMediaItems(mediaItems: List<MediaItem>, activityClass: Class<*>?) {
    }
}
