/*
 * Time-stretches audio pulled from an upstream writer. The parent reads upstream data into its own
 * buffer, runs it through a WSOLA filter built from the per-channel stretchers and conversion
 * functions, and copies the result into the caller's buffer. Output that does not fit is held by
 * the parent and delivered on the next call. Conversions default to the short-sample utility
 * functions, and the observer is forwarded upstream.
 */
package com.obdatec.mediacodec.model.filters

import com.obdatec.mediacodec.model.codec.BufferFilter
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.StreamObserver
import com.obdatec.mediacodec.model.codec.WithFilterBufferWriter
import com.obdatec.utility.audio.Utility
import com.obdatec.utility.audio.WSOLATimeStretcher

import java.nio.ByteBuffer

/**
 * Uses the parent's default size, so upstream data is pulled through a 2048-byte direct buffer.
 */
class WSOLAFilterBufferWriter(
    override val upStreamBufferWriter: BufferWriter,
    leftChannelTimeStretcher: WSOLATimeStretcher,
    rightChannelTimeStretcher: WSOLATimeStretcher,
    updateTimeStretcherParameters: (WSOLATimeStretcher) -> Unit,
    numberOfChannels: Int,
    convertBufferDataToFloatArray: (
        buffer: ByteBuffer
    ) -> FloatArray = { Utility.shortSamplesByteBufferToFloatArray(it) },
    convertFloatArrayToBufferData: (
        buffer: FloatArray
    ) -> ByteBuffer = { Utility.floatArrayToShortSamplesByteBuffer(it) },
) : WithFilterBufferWriter() {
    override val bufferFilter: BufferFilter = WSOLATimeStretcherBufferFilter(
        leftChannelTimeStretcher = leftChannelTimeStretcher,
        rightChannelTimeStretcher = rightChannelTimeStretcher,
        updateTimeStretcherParameters = updateTimeStretcherParameters,
        numberOfChannels = numberOfChannels,
        convertBufferDataToFloatArray = convertBufferDataToFloatArray,
        convertFloatArrayToBufferData = convertFloatArrayToBufferData,
    )

    // False makes the parent hand the filter's returned buffer to the caller as data, not just
    // apply its effect on bufferInfo.
    override val filterBufferInfoOnly: Boolean = false
    override fun setObserver(
        observer: StreamObserver
    ) = upStreamBufferWriter.setObserver(observer)
}
