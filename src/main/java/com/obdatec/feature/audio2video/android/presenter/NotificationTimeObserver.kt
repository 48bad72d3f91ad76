/*
 * Feeds encoder time updates into a ByTimeProcessProgressManager and refreshes the notification
 * from it. At end of audio it marks the notification completed, then runs the optional callback.
 */
package com.obdatec.feature.audio2video.android.presenter

import com.obdatec.mediaprocessing.model.encodermanager.EncoderTimeObserver
import com.obdatec.utility.android.notifications.NotificationProgressPresenter

class NotificationTimeObserver(
    private val notificationProgressPresenter: NotificationProgressPresenter,
    private val byTimeProcessProgressManager: ByTimeProcessProgressManager,
    private val onEndOfAudio: () -> Unit = {}
): EncoderTimeObserver {

    override fun update(currentTimeInMilliseconds: Long) {
        // The manager is updated before the presenter reads it, so the refresh reflects this time.
        byTimeProcessProgressManager.updateCurrentTime(currentTimeInMilliseconds.toInt())
        notificationProgressPresenter.updateProgress(
            processProgressManager = byTimeProcessProgressManager
        )

    }

    override fun onEndOfAudioReached() {
        notificationProgressPresenter.setCompleted()
        onEndOfAudio()
    }
}
