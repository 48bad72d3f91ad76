/*
 * Turns incoming service messages into a Kotlin callback: only the conversion-ended code invokes
 * onConversionEnded, and any other what value, or a null callback, is ignored.
 */
package com.obdatec.feature.audio2video.android.service

import android.os.Message

import com.obdatec.utility.android.services.OnServiceMessageListener

class OnConversionServiceMessageListener: OnServiceMessageListener {
    var onConversionEnded: (() -> Unit)? = null

    override fun handleMessage(msg: Message) {
        when(msg.what) {
            Whats.LISTENER_ON_CONVERSION_ENDED -> onConversionEnded?.invoke()
        }
    }
}
