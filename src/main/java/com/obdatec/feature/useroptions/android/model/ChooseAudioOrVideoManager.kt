/*
 * Starts the next screen for the user's choice of audio or video, tagging the Intent under
 * AUDIO_OR_VIDEO_KEY with "audio" or "video" so the destination can tell which was chosen; each
 * choice has its own destination class.
 */
package com.obdatec.feature.useroptions.android.model

import android.app.Activity
import android.content.Intent
import com.obdatec.utility.android.intent.BetweenActivitiesDataDispatcher

internal class ChooseAudioOrVideoManager (
    private val currentActivity : Activity,
    private val nextActivityClassForAudioSelected : Class<*>,
    private val nextActivityClassForVideoSelected : Class<*>
) {
    companion object {
        const val AUDIO_OR_VIDEO_KEY = "audio_or_video"
        const val AUDIO_SELECTED = "audio"
        const val VIDEO_SELECTED = "video"
    }

    fun onAudioSelected() {
        BetweenActivitiesDataDispatcher(currentActivity, nextActivityClassForAudioSelected) {
            it.putExtra(AUDIO_OR_VIDEO_KEY, AUDIO_SELECTED)
            // Only the audio path clears the existing task and keeps the new activity out of
            // history; the video path starts with default flags.
            it.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }.startNewActivityWithExtraData()
    }

    fun onVideoSelected() {
        BetweenActivitiesDataDispatcher(currentActivity, nextActivityClassForVideoSelected) {
            it.putExtra(AUDIO_OR_VIDEO_KEY, VIDEO_SELECTED)
        }.startNewActivityWithExtraData()
    }


}
