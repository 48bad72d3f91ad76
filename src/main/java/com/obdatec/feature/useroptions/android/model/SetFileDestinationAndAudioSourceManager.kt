/*
 * Builds an Intent that carries a file destination (display name, audio and video relative paths,
 * storage position), the withService flag and the chosen audio source, then hands it to
 * BetweenActivitiesDataDispatcher to start nextActivity. The public audio-source properties are
 * mutable state: set audioSource, withVideoTrack, fileSourceAddress and
 * fileSourceDurationInMilliseconds before calling onFileDestinationProvided, because
 * setAudioSourceInIntent reads them while the intent is being filled. The companion constants are
 * the extra keys and values the receiving Activity reads back.
 */
package com.obdatec.feature.useroptions.android.model

import android.app.Activity
import android.content.Intent

import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.utility.android.intent.BetweenActivitiesDataDispatcher

/**
 * [currentActivity] is the place from which we start the new Activity with the [BetweenActivitiesDataDispatcher].
 *
 * [nextActivity] is the point which we are going. This is the Activity which will manage the result data.
 *
 * [withService] is passed on to the next Activity under [WITH_SERVICE_KEY].
 *
 * [startActivityFlags] the desired value of flags to use in the intent which will start a new Activity.
 */
class SetFileDestinationAndAudioSourceManager(
    private val currentActivity: Activity,
    private val nextActivity: Class<*>,
    private val withService: Boolean = false,
    private val startActivityFlags: Int = Intent.FLAG_ACTIVITY_NEW_TASK
        or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_CLEAR_TASK
) {

    /**
     * The sender and the receiving Activity must use the same strings; for example,
     * STORAGE_POSITION_KEY always holds one of the three STORAGE_*_VALUE strings.
     */
    companion object {

        const val DISPLAY_NAME_KEY = "display_name"
        const val RELATIVE_PATH_FOR_VIDEO_KEY = "video_relative_path"
        const val RELATIVE_PATH_FOR_AUDIO_KEY = "audio_relative_path"

        const val WITH_SERVICE_KEY = "with_service"
        const val STORAGE_POSITION_KEY = "storage_position"

        const val STORAGE_PUBLIC_VALUE = "public"
        const val STORAGE_PRIVATE_VALUE = "private"
        const val STORAGE_PUBLIC_NO_MEDIA_VALUE = "public_no_media"

        const val AUDIO_SOURCE_KEY = "audio_source"

        const val AUDIO_SOURCE_VOICE_RECORDER_VALUE = "voice_recorder"
        const val AUDIO_SOURCE_FILE_VALUE = "file"

        const val AUDIO_OR_VIDEO_KEY = "audio_or_video"

        const val AUDIO_SELECTED = "audio"
        const val VIDEO_SELECTED = "video"

        const val FILE_SOURCE_ADDRESS_KEY = "file_source_address"
        const val FILE_SOURCE_DURATION_IN_MILLISECONDS_KEY = "file_source_duration_in_milliseconds"

    }

    fun onFileDestinationProvided(
        displayName: String,
        relativePathForAudio: String,
        relativePathForVideo: String,
        storagePosition: StoragePosition
    ) {
        // setAudioSourceInIntent runs first. Every later putExtra uses a different key, so none of
        // them overwrites the audio-source extras.
        val betweenActivitiesDataDispatcher = BetweenActivitiesDataDispatcher(currentActivity, nextActivity) {
            setAudioSourceInIntent(it)
            it.putExtra(DISPLAY_NAME_KEY, displayName)
            it.putExtra(RELATIVE_PATH_FOR_AUDIO_KEY, relativePathForAudio)
            it.putExtra(RELATIVE_PATH_FOR_VIDEO_KEY, relativePathForVideo)
            it.putExtra(WITH_SERVICE_KEY, withService)
            // Each StoragePosition constant maps to its own string value, so the receiver gets a
            // plain string instead of the enum.
            when (storagePosition) {
                StoragePosition.PUBLIC -> it.putExtra(STORAGE_POSITION_KEY, STORAGE_PUBLIC_VALUE)
                StoragePosition.PRIVATE -> it.putExtra(STORAGE_POSITION_KEY, STORAGE_PRIVATE_VALUE)
                StoragePosition.PUBLIC_NO_MEDIA -> it.putExtra(STORAGE_POSITION_KEY, STORAGE_PUBLIC_NO_MEDIA_VALUE)
            }
            // Assigning flags replaces any flags set on the intent earlier instead of adding to
            // them.
            it.flags = startActivityFlags
        }
        betweenActivitiesDataDispatcher.startNewActivityWithExtraData()
    }

    /**
     * The defaults select the voice recorder with no source file, an empty address and a duration
     * of 0.
     */
    var audioSource: AudioSource = AudioSource.VOICE_RECORDER
    var withVideoTrack: Boolean = false
    var fileSourceAddress: String = ""
    var fileSourceDurationInMilliseconds: Int = 0

    private fun setAudioSourceInIntent(intent: Intent) {
        when (audioSource) {
            AudioSource.FILE -> {
                intent.putExtra(AUDIO_SOURCE_KEY, AUDIO_SOURCE_FILE_VALUE)
                intent.putExtra(FILE_SOURCE_ADDRESS_KEY, fileSourceAddress)
                intent.putExtra(FILE_SOURCE_DURATION_IN_MILLISECONDS_KEY, fileSourceDurationInMilliseconds)
                // withVideoTrack only matters for a FILE source. The voice-recorder branch writes
                // no AUDIO_OR_VIDEO_KEY extra at all.
                if (withVideoTrack) {
                    intent.putExtra(AUDIO_OR_VIDEO_KEY, VIDEO_SELECTED)
                } else {
                    intent.putExtra(AUDIO_OR_VIDEO_KEY, AUDIO_SELECTED)
                }
            }
            AudioSource.VOICE_RECORDER -> {
                intent.putExtra(AUDIO_SOURCE_KEY, AUDIO_SOURCE_VOICE_RECORDER_VALUE)
                // An empty address and a duration of -1 are still written, so both keys are
                // present for either source. The -1 matches the default in
                // UserOptionsDefaultValues.
                intent.putExtra(FILE_SOURCE_ADDRESS_KEY, "")
                intent.putExtra(FILE_SOURCE_DURATION_IN_MILLISECONDS_KEY, -1)
            }
        }
    }

}
