package com.obdatec.fileslist.model

/**
 * Partial update for a MediaData record.
 *
 * Null fields mean "do not change the existing value".
 */
data class MediaDataPatch(
    val displayName: String? = null,
    val mimeType: String? = null,
    val relativePath: String? = null,
    val description: String? = null,
    val durationInMilliseconds: Int? = null,
    val size: Int? = null,
    val date: Long? = null
)
