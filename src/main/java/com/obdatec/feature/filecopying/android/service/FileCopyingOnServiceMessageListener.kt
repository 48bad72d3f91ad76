/*
 * Decodes messages from the copying service into three callbacks: code 101 passes the progress
 * Bundle as is, 102 signals the end, and 103 carries an error text; any other code is ignored.
 */
package com.obdatec.feature.filecopying.android.service

import android.os.Bundle
import android.os.Message
import com.obdatec.utility.android.services.OnServiceMessageListener

abstract class FileCopyingOnServiceMessageListener : OnServiceMessageListener {

    abstract fun onCopyingProcessProgress(progressData: Bundle)

    abstract fun onCopyingProcessEnded()

    abstract fun onCopyingProcessError(errorMessage: String)

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // progress
            101 -> {
                val progressData = msg.data
                onCopyingProcessProgress(progressData)
            }

            // ended
            102 -> {
                onCopyingProcessEnded()
            }

            // error
            103 -> {
                // A missing "error_message" is passed on as an empty string.
                val errorMessage = msg.data.getString("error_message") ?: ""
                onCopyingProcessError(errorMessage)
            }
        }
    }
}
