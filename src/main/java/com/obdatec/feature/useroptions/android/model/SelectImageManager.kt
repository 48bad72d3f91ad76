package com.obdatec.feature.useroptions.android.model

import android.app.Activity
import android.content.Intent

import com.obdatec.utility.android.intent.BetweenActivitiesDataDispatcher

/**
 * [currentActivity] is the place from which we start the new Activity with the [BetweenActivitiesDataDispatcher].
 *
 * [nextActivity] is the point which we are going. This is the Activity which will manage the result data.
 *
 * [startActivityFlags] the values of flags to use in the intent which will start a new Activity.
 */
class SelectImageManager(
    private val currentActivity: Activity,
    private val nextActivity: Class<*>,
    private val startActivityFlags: Int = Intent.FLAG_ACTIVITY_NO_HISTORY
        or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
) {

    companion object {

        /**
         * Holds URI, FILE_PATH or RESOURCE_ID, telling the receiver which single value key below
         * is filled in; each intent sets only one of them.
         */
        const val URI_FILE_PATH_OR_RESOURCE_ID_KEY = "uri_or_resource_id"

        const val URI_KEY = "uri_key"
        const val FILE_PATH_KEY = "file_path_key"
        const val RESOURCE_ID_KEY = "resource_id_key"

        const val URI = "uri"
        const val FILE_PATH = "file_path"
        const val RESOURCE_ID = "resource_id"

    }

    /**
     * Read on every onImageSelected call, so a change applies only to later launches.
     */
    var haveIntentDataToBeCopiedManually: Boolean = false
    /**
     * The default does nothing, so without a setter call no extra data is copied.
     */
    private var copyIntentDataManually: (origin: Intent, destination: Intent) -> Unit = { _, _ -> }

    /**
     * The first parameter is where from data will be copied, the second one is where to data will be copied.
     */
    fun getCopyIntentDataManually(): (Intent, Intent) -> Unit = copyIntentDataManually
    fun setCopyIntentDataManually(copyIntentDataManually: (origin: Intent, destination: Intent) -> Unit) {
        this.copyIntentDataManually = copyIntentDataManually
    }

    /**
     * Each call builds a fresh dispatcher carrying the current manual-copy settings.
     */
    fun onImageSelectedByUri(imageUri: String) {
        val betweenActivitiesDataDispatcher = BetweenActivitiesDataDispatcher(currentActivity, nextActivity) {
            it.putExtra(URI_FILE_PATH_OR_RESOURCE_ID_KEY, URI)
            it.putExtra(URI_KEY, imageUri)
            // Assignment replaces any flags set earlier instead of adding to them.
            it.flags = startActivityFlags
        }
        betweenActivitiesDataDispatcher.haveDataToBeCopiedManually = haveIntentDataToBeCopiedManually
        betweenActivitiesDataDispatcher.copyDataManually = copyIntentDataManually
        betweenActivitiesDataDispatcher.startNewActivityWithExtraData()
    }

    fun onImageSelectedByFilePath(filePath: String) {
        val betweenActivitiesDataDispatcher = BetweenActivitiesDataDispatcher(currentActivity, nextActivity) {
            it.putExtra(URI_FILE_PATH_OR_RESOURCE_ID_KEY, FILE_PATH)
            it.putExtra(FILE_PATH_KEY, filePath)
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            it.addFlags(startActivityFlags)
        }
        betweenActivitiesDataDispatcher.haveDataToBeCopiedManually = haveIntentDataToBeCopiedManually
        betweenActivitiesDataDispatcher.copyDataManually = copyIntentDataManually
        betweenActivitiesDataDispatcher.startNewActivityWithExtraData()
    }

    fun onImageSelectedByResourceID(resourceID: Int) {
        val betweenActivitiesDataDispatcher = BetweenActivitiesDataDispatcher(currentActivity, nextActivity) {
            it.putExtra(URI_FILE_PATH_OR_RESOURCE_ID_KEY, RESOURCE_ID)
            // Stored as an Int extra, so the receiver has to read it as an Int, not a String.
            it.putExtra(RESOURCE_ID_KEY, resourceID)
            it.flags = startActivityFlags
        }
        betweenActivitiesDataDispatcher.haveDataToBeCopiedManually = haveIntentDataToBeCopiedManually
        betweenActivitiesDataDispatcher.copyDataManually = copyIntentDataManually
        betweenActivitiesDataDispatcher.startNewActivityWithExtraData()
    }

}
