/*
 * Reads two audio-source strings from Intent extras; a missing key yields the default, but an
 * Intent without extras yields null.
 */
package com.obdatec.feature.useroptions.android

import android.content.Intent

object Utility {
    fun getAudioSourceFileAddress(intent: Intent, defaultValue : String?): String? {
        return intent.extras?.getString("file_source_address", defaultValue)
    }

    fun getAudioSourceStringValue(intent: Intent, defaultValue : String?): String? {
        return intent.extras?.getString("audio_source", defaultValue)
    }
}
