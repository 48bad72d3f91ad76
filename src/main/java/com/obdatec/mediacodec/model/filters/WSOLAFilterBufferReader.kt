/*
 * Time-stretches audio on its way to a downstream reader. Every buffer passes through a WSOLA
 * filter built from one stretcher per channel, a parameter-update hook and byte/float conversion
 * functions, and is then handed on with the same bufferInfo. The conversions default to the
 * utility functions for short-sample byte buffers and float arrays. Observer, format-change and
 * end-of-stream calls go straight to the downstream reader.
 */
package com.obdatec.mediacodec.model.filters

import com.obdatec.mediacodec.model.codec.BufferReader
import com.obdatec.mediacodec.model.codec.StreamObserver
import com.obdatec.mediacodec.model.codec.WithFilterBufferReader
import com.obdatec.utility.audio.Utility
import com.obdatec.utility.audio.WSOLATimeStretcher

import java.nio.ByteBuffer

class WSOLAFilterBufferReader(
    override val downStreamBufferReader: BufferReader,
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
) : WithFilterBufferReader() {
    // Declared with the concrete filter type, so callers can reach members beyond BufferFilter.
    override val bufferFilter: WSOLATimeStretcherBufferFilter = WSOLATimeStretcherBufferFilter(
        leftChannelTimeStretcher = leftChannelTimeStretcher,
        rightChannelTimeStretcher = rightChannelTimeStretcher,
        updateTimeStretcherParameters = updateTimeStretcherParameters,
        numberOfChannels = numberOfChannels,
        convertBufferDataToFloatArray = convertBufferDataToFloatArray,
        convertFloatArrayToBufferData = convertFloatArrayToBufferData,
    )

    override fun setObserver(
        observer: StreamObserver
    ) = downStreamBufferReader.setObserver(observer)

    override fun onOutputFormatChanged() = downStreamBufferReader.onOutputFormatChanged()

    override fun onEndOfStreamReached() = downStreamBufferReader.onEndOfStreamReached()
}
