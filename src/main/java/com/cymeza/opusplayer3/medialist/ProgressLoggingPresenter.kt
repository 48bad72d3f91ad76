/*
 * Notification progress presenter that keeps no state of its own, so the callbacks may come in any
 * order. Each call is reported independently as it happens.
 */
package com.cymeza.opusplayer3.medialist

import com.obdatec.utility.android.notifications.NotificationProgressPresenter
import com.obdatec.utility.android.notifications.ProcessProgressManager

/**
 * [NotificationProgressPresenter] that only logs each callback to [System.out].
 */
class ProgressLoggingPresenter : NotificationProgressPresenter {
    override fun show() {
        println("DMESSAGE: show")
    }

    override fun cancel() {
        println("DMESSAGE: cancel")
    }

    override fun setCompleted() {
        println("DMESSAGE: setCompleted")
    }

    override fun setPaused() {
        println("DMESSAGE: setPaused")
    }

    override fun setResumed() {
        println("DMESSAGE: setResumed")
    }

    override fun updateProgress(processProgressManager: ProcessProgressManager) {
        // Reads both progress and percentage from the manager at call time, so each line pairs the
        // two values current at that update.
        println("DMESSAGE: progress ${processProgressManager.progress} percentage ${processProgressManager.percentage}")
    }
}
