/*
 * Fluent setup for an audio-to-video converter. The setters return the builder so calls can be
 * chained, and initializeBuilder may throw IOException. The build method turns a SourceFromFile
 * into an Audio2VideoConverterController that drives the conversion.
 */
package com.obdatec.feature.audio2video.builder

import android.graphics.Bitmap

import com.obdatec.feature.audio2video.model.Audio2VideoConverterController
import com.obdatec.feature.audio2video.presenter.AudioConverterStatusObserver
import com.obdatec.mediaprocessing.model.encodermanager.EncoderTimeObserver
import com.obdatec.utility.file.SourceFromFile

import java.io.IOException

interface Audio2VideoConverterBuilder {
    @Throws(IOException::class)
    fun initializeBuilder()
    /**
     * The flag and the factor are taken together, so both change in one chained call.
     */
    fun setWithTimeStretching(withTimeStretching: Boolean, factor: Double): Audio2VideoConverterBuilder
    fun getInitialTimeStretchingFactor(): Double
    fun build(source: SourceFromFile): Audio2VideoConverterController
    fun setOnBitmapProvided(onBitmapProvided: (Bitmap) -> Unit): Audio2VideoConverterBuilder
    fun setTimeObserver(timeObserver: EncoderTimeObserver): Audio2VideoConverterBuilder
    fun setAudio2VideoConverterStatusObserver(audioConverterStatusObserver: AudioConverterStatusObserver): Audio2VideoConverterBuilder


}
