/*
 * Listener contract for receiving a converter's status changes and notice that it has stopped.
 */
package com.obdatec.feature.audio2video.presenter

import com.obdatec.feature.audio2video.model.Audio2VideoConverter

interface AudioConverterStatusObserver {
    fun onStatusChange(newStatus: Audio2VideoConverter.Status)
    fun onAudioConverterStopped()
}
