/*
 * Launches the next activity with the details of a new recording packed into Intent extras, under
 * keys that NewRecordIntentExtractor reads back. The audio-only method stores the record location
 * and a false video flag. The three video overloads add a cover image given as a file path, a Uri
 * or a resource id, record which form was used under URI_FILE_PATH_OR_RESOURCE_ID_KEY, and add a
 * display name. The caller's setFlags callback runs last in each builder, so it sees every extra.
 */
package com.obdatec.feature.useroptions.android.model

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.obdatec.utility.android.intent.BetweenActivitiesDataDispatcher

internal class NewRecordManager (
    private val currentActivity : Activity,
    private val nextActivityClass : Class<*>,
    val setFlags: (Intent) -> Unit
) {
    companion object {
        const val WITH_VIDEO_TRACK_KEY = "new_record_with_video_track"
        const val NEW_RECORD_URI_KEY = "new_record_uri"
        const val NEW_RECORD_FILE_PATH_KEY = "new_record_file_path"
        const val DISPLAY_NAME_KEY = "display_name_key"
        /**
         * Key whose value is one of URI, FILE_PATH or RESOURCE_ID; the reader uses it to decide
         * which of the three image keys to read.
         */
        const val URI_FILE_PATH_OR_RESOURCE_ID_KEY = "uri_or_resource_id"
        const val URI = "uri"
        const val FILE_PATH = "file_path"
        const val RESOURCE_ID = "resource_id"
        const val IMAGE_URI_KEY = "uri_key"
        const val IMAGE_FILE_PATH_KEY = "file_path_key"
        const val IMAGE_RESOURCE_ID_KEY = "resource_id_key"
    }

    fun startNextActivityWithoutVideoTrack(newRecordUri : String, newRecordFilePath : String?) {
        BetweenActivitiesDataDispatcher(originActivity = currentActivity,
                destinationActivityClass = nextActivityClass) {
            it.putExtra(NEW_RECORD_URI_KEY, newRecordUri)
            // Left out when null, so the reader's getString returns null for the file path.
            newRecordFilePath?.let { filePath ->
                it.putExtra(NEW_RECORD_FILE_PATH_KEY, filePath)
            }
            // Written explicitly, though a missing flag would also read back as false.
            it.putExtra(WITH_VIDEO_TRACK_KEY, false)
            setFlags(it)
        }.startNewActivityWithExtraData()
    }

    fun startNextActivityWithVideoTrack(newRecordUri : String,
                                        newRecordFilePath: String?,
                                        imageFilePath : String,
                                        displayName: String?
    ) {
        BetweenActivitiesDataDispatcher(originActivity = currentActivity,
            destinationActivityClass = nextActivityClass) {
            it.putExtra(NEW_RECORD_URI_KEY, newRecordUri)
            newRecordFilePath?.let { filePath ->
                it.putExtra(NEW_RECORD_FILE_PATH_KEY, filePath)
            }
            it.putExtra(WITH_VIDEO_TRACK_KEY, true)
            // The discriminator and its image key must match; FILE_PATH written here with the
            // image under another key would leave every image field null when read back.
            it.putExtra(URI_FILE_PATH_OR_RESOURCE_ID_KEY, FILE_PATH)
            it.putExtra(IMAGE_FILE_PATH_KEY, imageFilePath)
            it.putExtra(DISPLAY_NAME_KEY, displayName)
            setFlags(it)
        }.startNewActivityWithExtraData()
    }

    fun startNextActivityWithVideoTrack(newRecordUri : String,
                                        newRecordFilePath: String?,
                                        imageUri : Uri,
                                        displayName: String?
    ) {
        BetweenActivitiesDataDispatcher(originActivity = currentActivity,
            destinationActivityClass = nextActivityClass) {
            it.putExtra(NEW_RECORD_URI_KEY, newRecordUri)
            newRecordFilePath?.let { filePath ->
                it.putExtra(NEW_RECORD_FILE_PATH_KEY, filePath)
            }
            it.putExtra(WITH_VIDEO_TRACK_KEY, true)
            it.putExtra(URI_FILE_PATH_OR_RESOURCE_ID_KEY, URI)
            // Stored in its string form, since the reader takes image URIs as strings.
            it.putExtra(IMAGE_URI_KEY, imageUri.toString())
            it.putExtra(DISPLAY_NAME_KEY, displayName)
            setFlags(it)
        }.startNewActivityWithExtraData()
    }

    fun startNextActivityWithVideoTrack(newRecordUri : String,
                                        newRecordFilePath : String?,
                                        imageResourceId : Int,
                                        displayName: String?
    ) {
        BetweenActivitiesDataDispatcher(originActivity = currentActivity,
            destinationActivityClass = nextActivityClass) {
            it.putExtra(NEW_RECORD_URI_KEY, newRecordUri)
            newRecordFilePath?.let { filePath ->
                it.putExtra(NEW_RECORD_FILE_PATH_KEY, filePath)
            }
            it.putExtra(WITH_VIDEO_TRACK_KEY, true)
            it.putExtra(URI_FILE_PATH_OR_RESOURCE_ID_KEY, RESOURCE_ID)
            // Stored as an Int and read back with getInt, so the id round-trips unchanged.
            it.putExtra(IMAGE_RESOURCE_ID_KEY, imageResourceId)
            it.putExtra(DISPLAY_NAME_KEY, displayName)
            setFlags(it)
        }.startNewActivityWithExtraData()
    }

}
