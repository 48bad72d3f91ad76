package com.obdatec.dataaccess.model

/**
 * Only displayName and mimeType are required; null marks other unknown fields.
 */
data class MediaData(
    val displayName: String,
    val mimeType: String,
    val relativePath: String? = null,
    val description: String? = null,
    // the duration in milliseconds
    val durationInMilliseconds: Int? = null,
    val size: Int? = null,
    val date: Long? = null,
)

/**
 * A size as MediaData holds it: 2 GiB or more is kept at the largest Int instead of wrapping to a
 * negative or smaller value.
 */
fun Long.toMediaDataSize(): Int = coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
