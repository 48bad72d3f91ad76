package com.obdatec.feature.filecopying.android.service

import android.os.Bundle
import com.obdatec.feature.filecopying.android.FileCopyJobConfig
import com.obdatec.utility.android.services.MessageBasedServiceClient

/**
 * Uses FileCopyJobConfig (parcelable) as the job description.
 * Both starts and binds the service.
 */
class FileCopyServiceStarter<T : FileCopyingService>(
    private val client: MessageBasedServiceClient<T>,
    private val job: FileCopyJobConfig
) {
    init {
        // Starting the service and binding to it both happen at construction, before start() is
        // called. Starting keeps the service alive independently of the binding.
        client.startService()
        client.bindService()
    }

    /** Send JOB_CONFIG (code 10) and START (code 1). */
    fun start() {
        // FileCopyingService.handleMessageFromClient accepts JOB_CONFIG = 10 carrying a parcelable FileCopyJobConfig
        val payload = Bundle().apply {
            // This key must match the one the service reads for code 10.
            putParcelable("file_copy_job", job)
        }
        // The config is sent before START because the service reports an error on a START that has
        // no job config.
        client.connectIfNotConnectedAndSendMessageToService(
            10, payload
        )

        // START (code 1) has no payload
        client.connectIfNotConnectedAndSendMessageToService(
            1, Bundle()
        )
    }

    /** STOP with or without deleting partial files. */
    fun stop(deleteOutput: Boolean) {
        // FileCopyingService.handleMessageFromClient handles STOP = 3 with {"delete_current": Boolean}
        val msgData = Bundle().apply {
            // The service reads this key on STOP and defaults to false.
            putBoolean("delete_current", deleteOutput)
        }
        client.connectIfNotConnectedAndSendMessageToService(
            3, msgData
        )
    }
}
