/*
 * Builds a Message with the given what code and arg1, filling either the supplied Bundle or a new
 * one through the callback before attaching it.
 */
package com.obdatec.utility.android.services

import android.os.Bundle
import android.os.Message

object Utility {

    fun getMessage(what: Int, arg1: Int = 0, previouslyFilledBundle: Bundle? = null, fillBundleWithData: (Bundle) -> Unit): Message {
        val msgSentToService: Message = Message.obtain(null, what)
        val dataSentToService = (previouslyFilledBundle ?: Bundle()).also { fillBundleWithData(it) }
        msgSentToService.data = dataSentToService
        msgSentToService.arg1 = arg1
        return msgSentToService
    }
}
