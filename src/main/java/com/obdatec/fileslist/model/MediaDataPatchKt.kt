@file:JvmName("MediaDataPatchKt")

package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.MediaData

/**
 * Applies a patch and returns the corresponding MediaData value.
 */
fun MediaData.applyPatch(
    p: MediaDataPatch
): MediaData = copy(
    displayName = p.displayName ?: displayName,
    mimeType = p.mimeType ?: mimeType,
    relativePath = p.relativePath ?: relativePath,
    description = p.description ?: description,
    durationInMilliseconds = p.durationInMilliseconds ?: durationInMilliseconds,
    size = p.size ?: size,
    date = p.date ?: date
)
