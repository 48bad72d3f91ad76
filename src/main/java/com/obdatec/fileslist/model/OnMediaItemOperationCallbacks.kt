package com.obdatec.fileslist.model

import android.app.RecoverableSecurityException
import com.obdatec.dataaccess.model.database.MediaItem

/**
 * Outcome callbacks for a media operation; each callback except dismissDialog receives the
 * affected items.
 */
data class OnMediaItemOperationCallbacks(
    val onOperationPerformed: (List<MediaItem>) -> Unit,
    val onMediaStoreSecurityException: (List<MediaItem>, RecoverableSecurityException) -> Unit,
    val onNotAllowedPathException: (List<MediaItem>) -> Unit,
    val dismissDialog: () -> Unit
)
