/*
 * Receives every Message that the service sends back to the client.
 */
package com.obdatec.utility.android.services

import android.os.Message

interface OnServiceMessageListener {
    fun handleMessage(msg: Message)
}
