/*
 * Reads back the extras that NewRecordManager writes, using its keys; an Intent with no extras is
 * rejected with IllegalArgumentException at construction.
 */
package com.obdatec.feature.useroptions.android.model

import android.content.Intent
import android.os.Bundle

internal class NewRecordIntentExtractor (intent : Intent){
    private val extras : Bundle = intent.extras ?: throw IllegalArgumentException("This intent has no extras")

    /**
     * A missing key reads as false, so an absent flag means audio only.
     */
    val withVideoTrack: Boolean = extras.getBoolean(NewRecordManager.WITH_VIDEO_TRACK_KEY)

    val newRecordUri: String? = extras.getString(NewRecordManager.NEW_RECORD_URI_KEY)

    val newRecordFilePath: String? = extras.getString(NewRecordManager.NEW_RECORD_FILE_PATH_KEY)

    val newRecordDisplayName: String? = extras.getString(NewRecordManager.DISPLAY_NAME_KEY)

    private val uriOrResourceID: String? = extras.getString(NewRecordManager.URI_FILE_PATH_OR_RESOURCE_ID_KEY)

    /**
     * The discriminator under URI_FILE_PATH_OR_RESOURCE_ID_KEY selects one image field; the other
     * two stay null.
     */
    val imageUri: String? = if (uriOrResourceID == NewRecordManager.URI) {
        extras.getString(NewRecordManager.IMAGE_URI_KEY)
    } else {
        null
    }

    val imageFilePath: String? = if (uriOrResourceID == NewRecordManager.FILE_PATH) {
        extras.getString(NewRecordManager.IMAGE_FILE_PATH_KEY)
    } else {
        null
    }

    /**
     * A present discriminator with a missing id reads as 0.
     */
    val imageResourceId: Int? = if (uriOrResourceID == NewRecordManager.RESOURCE_ID) {
        extras.getInt(NewRecordManager.IMAGE_RESOURCE_ID_KEY)
    } else {
        null
    }
}
