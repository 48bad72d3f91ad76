package com.obdatec.fileslist.model

import android.app.RecoverableSecurityException
import com.obdatec.dataaccess.model.database.MediaItem

/**
 * Outcome callbacks for a media operation; each callback except onOperationEnded receives the
 * affected items.
 */
data class OnMediaItemOperationCallbacks(
    val onSuccess: (List<MediaItem>) -> Unit,
    val onFailDueToAccessDenied: (List<MediaItem>, RecoverableSecurityException) -> Unit,
    val onFailDueToNotTheSameParentPath: (List<MediaItem>) -> Unit,
    val onOperationEnded: () -> Unit
)
