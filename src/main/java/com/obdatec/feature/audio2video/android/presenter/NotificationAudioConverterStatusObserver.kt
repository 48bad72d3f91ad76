/*
 * Mirrors converter status changes onto a progress notification. Each status maps to one presenter
 * call, and a stop either cancels the notification or leaves it completed, depending on the
 * constructor flag.
 */
package com.obdatec.feature.audio2video.android.presenter

import com.obdatec.feature.audio2video.model.Audio2VideoConverter
import com.obdatec.feature.audio2video.presenter.AudioConverterStatusObserver
import com.obdatec.utility.android.notifications.NotificationProgressPresenter

class NotificationAudioConverterStatusObserver(
    private val notificationProgressPresenter: NotificationProgressPresenter,
    private val hideNotificationOnCompleted: Boolean = true
): AudioConverterStatusObserver {

    override fun onStatusChange(newStatus: Audio2VideoConverter.Status) {
        when(newStatus) {
            // Only UNINITIALIZED calls show(); the other statuses change the state of the
            // notification.
            Audio2VideoConverter.Status.UNINITIALIZED -> {
                notificationProgressPresenter.show()
            }
            Audio2VideoConverter.Status.RECORDING -> {
                notificationProgressPresenter.setResumed()
            }
            Audio2VideoConverter.Status.PAUSE -> {
                notificationProgressPresenter.setPaused()
            }
            Audio2VideoConverter.Status.RELEASED -> {
                notificationProgressPresenter.setCompleted()
            }
        }
    }

    /**
     * When hideNotificationOnCompleted is false, the notification stays visible in its completed
     * state instead of being cancelled.
     */
    override fun onAudioConverterStopped() {
        if(hideNotificationOnCompleted) {
            notificationProgressPresenter.cancel()
        }else{
            notificationProgressPresenter.setCompleted()
        }
    }
}
