/*
 * Orders media items newest first by comparing the second item's date with the first's.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem

class MediaItemDateDescendingComparator<T> : Comparator<MediaItem> {
    override fun compare(a: MediaItem, b: MediaItem): Int {
        return compareValues(b.data.date, a.data.date)
    }
}
