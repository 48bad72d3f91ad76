/*
 * Time-stretches PCM audio buffers. Each call converts the bytes to floats and splits stereo into
 * two channels. Each channel is fed through its own WSOLATimeStretcher in overlapping windows.
 * Samples that do not fill a whole window are kept per channel and put in front of the next
 * buffer, so buffers must arrive in stream order. The result is re-interleaved and converted back
 * to bytes, and the BufferInfo size, offset and timestamp are rewritten so that time advances at
 * the stretched rate.
 */
package com.obdatec.mediacodec.model.filters

import com.obdatec.mediacodec.model.codec.BufferFilter
import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.codec.MediaCodec
import com.obdatec.utility.audio.Utility
import com.obdatec.utility.audio.WSOLATimeStretcher
import java.nio.ByteBuffer

/**
 * updateTimeStretcherParameters is applied to both stretchers at the start of every call. Only the
 * left stretcher's tempo drives the timestamps.
 */
class WSOLATimeStretcherBufferFilter(
    private val leftChannelTimeStretcher: WSOLATimeStretcher,
    private val rightChannelTimeStretcher: WSOLATimeStretcher,
    private val updateTimeStretcherParameters: (WSOLATimeStretcher) -> Unit,
    private val numberOfChannels: Int,
    private val convertBufferDataToFloatArray: (ByteBuffer) -> FloatArray = { byteBuffer ->
        Utility.shortSamplesByteBufferToFloatArray(byteBuffer)
    },
    private val convertFloatArrayToBufferData: (FloatArray) -> ByteBuffer = {
        Utility.floatArrayToShortSamplesByteBuffer(it)
    }
) : BufferFilter {

    // These are microsecond timestamps, both starting at zero, so the first buffer's output time
    // is its input time divided by tempo.
    private var previousInputPresentationTime = 0L
    private var previousOutputPresentationTime = 0L
    // Unconsumed tail samples for each channel, carried from one call to the next.
    private var leftChannelLeftoverSamples: FloatArray = floatArrayOf()
    private var rightChannelLeftoverSamples: FloatArray = floatArrayOf()

    override fun elaborateData(
        buffer: ByteBuffer?,
        bufferInfo: BufferInfo?
    ): ByteBuffer? {
        updateTimeStretcherParameters(leftChannelTimeStretcher)
        updateTimeStretcherParameters(rightChannelTimeStretcher)
        val tempo = leftChannelTimeStretcher.tempo
        // Empty buffers and codec config buffers pass through unchanged
        if (
            bufferInfo != null && (
                bufferInfo.size <= 0 ||
                bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
            )
        ) return buffer
        // A null buffer with non-empty or null info yields null.
        buffer ?: return null

        val floatArray = convertBufferDataToFloatArray(buffer)
        val inputBufferSize = leftChannelTimeStretcher.inputBufferSize
        val overlap = leftChannelTimeStretcher.overlap
        when (numberOfChannels) {
            1 -> {
                val monoSamples = mutableListOf<Float>()
                val allSamples = leftChannelLeftoverSamples + floatArray
                val leftoverSamples = processChannelAndGetLeftOver(leftChannelTimeStretcher, allSamples, monoSamples)
                leftChannelLeftoverSamples = leftoverSamples
                val output = monoSamples.toFloatArray()
                if (bufferInfo != null) {
                    // The size is in bytes at two per sample, matching the default 16-bit
                    // conversion. The offset resets because the returned buffer is newly built.
                    bufferInfo.size = output.size * BYTES_PER_SHORT_SAMPLE
                    bufferInfo.offset = 0
                    updatePresentationTime(bufferInfo, tempo)
                }
                return convertFloatArrayToBufferData(output)
            }
            2 -> {
                // Sample j goes to channel j % 2 at index j / 2, so L0 R0 L1 R1 becomes [L0, L1]
                // and [R0, R1].
                val unpackedSamples = Array(2) { FloatArray(floatArray.size / 2) }
                for (i in 0 until 2) {
                    for (j in i until floatArray.size step 2) {
                        unpackedSamples[i][j / 2] = floatArray[j]
                    }
                }
                val output = Array(2) { mutableListOf<Float>() }
                val leftChannelAllSamples = leftChannelLeftoverSamples + unpackedSamples[0]
                leftChannelLeftoverSamples = processChannelAndGetLeftOver(
                    leftChannelTimeStretcher, leftChannelAllSamples, output[0]
                )
                val rightChannelAllSamples = rightChannelLeftoverSamples + unpackedSamples[1]
                rightChannelTimeStretcher?.let {
                    rightChannelLeftoverSamples = processChannelAndGetLeftOver(
                        it, rightChannelAllSamples, output[1]
                    )
                }
                // The output length follows the left channel's result count, and each left sample
                // is paired with the right sample at the same index.
                val interleaved = FloatArray(output[0].size * 2)
                for (i in interleaved.indices step 2) {
                    interleaved[i] = output[0][i / 2]
                    interleaved[i + 1] = output[1][i / 2]
                }
                if (bufferInfo != null) {
                    bufferInfo.size = interleaved.size * BYTES_PER_SHORT_SAMPLE
                    bufferInfo.offset = 0
                    updatePresentationTime(bufferInfo, tempo)
                }
                return convertFloatArrayToBufferData(interleaved)
            }
        }

        // Channel counts other than one or two return null after the parameters have already been
        // updated.
        return null
    }

    // Adds the gap between input timestamps, divided by tempo, to the last output timestamp. For
    // example, tempo 2.0 with inputs 0, 20000 and 40000 gives 0, 10000 and 20000.
    private fun updatePresentationTime(bufferInfo: BufferInfo, tempo: Double) {
        val inputPresentationTime = bufferInfo.presentationTimeUs
        bufferInfo.presentationTimeUs = previousOutputPresentationTime +
                ((inputPresentationTime - previousInputPresentationTime) / tempo).toLong()
        previousInputPresentationTime = inputPresentationTime
        previousOutputPresentationTime = bufferInfo.presentationTimeUs
    }

    // Steps through the samples by window size minus overlap, so overlapping samples are read
    // twice. With window 1024, overlap 256 and 2000 samples, windows start at 0 and 768. The
    // cursor then stops at 1536, and 464 samples are returned as the tail.
    private fun processChannelAndGetLeftOver(
        timeStretcher: WSOLATimeStretcher,
        allSamples: FloatArray,
        outputSamples: MutableList<Float>
    ): FloatArray {
        timeStretcher.updateParameters()
        var inputBufferSize = timeStretcher.inputBufferSize
        val overlap = timeStretcher.overlap
        var cursor = 0

        while (cursor + inputBufferSize <= allSamples.size) {
            // The slice uses the size read before this step. The refreshed size and overlap only
            // set how far the cursor moves and the next loop check.
            val nextInputBuffer = allSamples.sliceArray(cursor until cursor + inputBufferSize)
            timeStretcher.updateParameters()
            inputBufferSize = timeStretcher.inputBufferSize
            val nextOverlap = timeStretcher.overlap
            timeStretcher.updateParameters()
            outputSamples.addAll(timeStretcher.processSamples(nextInputBuffer).toList())
            cursor += (inputBufferSize - nextOverlap)
        }

        return if (cursor < allSamples.size) allSamples.sliceArray(cursor until allSamples.size)
        else floatArrayOf()
    }

    private companion object {
        const val BYTES_PER_SHORT_SAMPLE = 2
    }
}
