/*
 * Contract for a notification that shows progress and its paused, resumed, completed and cancelled
 * states.
 */
package com.obdatec.utility.android.notifications

interface NotificationProgressPresenter {
    fun show()
    fun updateProgress(processProgressManager: ProcessProgressManager)
    fun setPaused()
    fun setResumed()
    fun setCompleted()

    fun cancel()
}
