/*
 * Pairs an address with a function that turns a MediaItem into an updated one.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem

data class MediaItemEnrichment(
    val address: String,
    val apply: (MediaItem) -> MediaItem
)
