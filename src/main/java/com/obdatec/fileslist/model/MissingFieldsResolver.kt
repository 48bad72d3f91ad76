/*
 * Suspending lookup that returns a MediaDataPatch for a MediaItem, or null.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem

interface MissingFieldsResolver {
    suspend fun resolve(item: MediaItem): MediaDataPatch?
}
