/*
 * Changes audio tempo by cross-fading mono float sequences at the offset where the new input best
 * matches the previous tail. applyNewParameters turns the millisecond settings into sample counts
 * and buffers. It runs in init, and later only through updateParameters after setParameters. Each
 * processSamples call searches the first seekLength offsets for the best match with the tail saved
 * in pMidBuffer, cross-fades there, copies the rest of one sequence and saves a new tail. Output
 * grows by seekWindowLength minus overlapLength per step, while intskip is tempo times that, so
 * tempo sets the input-to-output ratio.
 */
package com.obdatec.utility.audio

import java.io.Serializable
import kotlin.math.max
import kotlin.math.pow

class WSOLATimeStretcher(parameters: Parameters) {
    /**
     * Holds the last overlapLength input samples of the previous step. Its size is eight times
     * overlapLength, so a later overlap up to eight times larger still fits.
     */
    private var pMidBuffer: FloatArray
    /**
     * Holds pMidBuffer weighted by a parabolic window, rebuilt before every search.
     */
    private var pRefMidBuffer: FloatArray
    private var overlapLength: Int = 0
    private var seekWindowLength: Int = 0
    private var seekLength: Int = 0
    var tempo = 0.0
        private set
    private var newParameters: Parameters? = null
    private var intskip = 0
    /**
     * Number of samples one step may read: the larger of intskip plus overlapLength and
     * seekWindowLength, plus seekLength for the search.
     */
    private var sampleReq = 0
    /**
     * processSamples returns this same array, so its contents change on the next call, and
     * applying parameters replaces it.
     */
    private var outputFloatBuffer: FloatArray

    /**
     * After sampleRate, the arguments are sequence, seek window and overlap in ms.
     * applyNewParameters turns the sequence into seekWindowLength and the seek window into
     * seekLength.
     */
    data class Parameters(
        val tempo: Double,
        val sampleRate: Double,
        private val sequenceMs: Int,
        private val seekWindowMs: Int,
        private val overlapMs: Int
    ) : Serializable {
        fun getOverlapMs(): Double = overlapMs.toDouble()

        fun getSequenceMs(): Double = sequenceMs.toDouble()

        fun getSeekWindowMs(): Double = seekWindowMs.toDouble()

        companion object {
            fun speechDefaults(tempo: Double, sampleRate: Double): Parameters =
                Parameters(
                    tempo,
                    sampleRate,
                    40,
                    15,
                    12
                )

            fun musicDefaults(tempo: Double, sampleRate: Double): Parameters =
                Parameters(
                    tempo,
                    sampleRate,
                    82,
                    28,
                    12
                )

            fun slowdownDefaults(tempo: Double, sampleRate: Double): Parameters =
                Parameters(
                    tempo,
                    sampleRate,
                    100,
                    35,
                    20
                )

            // For tempo 1.0, the sequence is (150 - 50 + 0.5).toInt() = 100 ms and the seek window
            // is 185 ms. For tempo 2.0, they are 50 ms and 178 ms.
            fun automaticDefaults(tempo: Double, sampleRate: Double): Parameters =
                Parameters(
                    tempo,
                    sampleRate,
                    (150.0 + -50.0 * tempo + 0.5).toInt(),
                    (191.66666666666669 + -6.666666666666667 * tempo + 0.5).toInt(),
                    12
                )
        }
    }

    init {
        println("WSOLATimeStretcher init: $this")
        // Initialize algorithm parameters
        pMidBuffer = FloatArray(0)
        pRefMidBuffer = FloatArray(0)
        outputFloatBuffer = FloatArray(0)
        // setParameters alone only stages values; applying them here creates the lengths and
        // buffers that processSamples needs.
        setParameters(parameters)
        applyNewParameters() // Sets pMidBuffer etc.
    }

    // Set or change the parameters of the sound transform
    fun setParameters(params: Parameters) {
        // processSamples keeps the old values until updateParameters is called.
        newParameters = params
    }

    private fun applyNewParameters() {
        if (newParameters != null) {
            val params = newParameters
            if (params === null) {
                return
            }
            val oldOverlapLength: Int = overlapLength

            // At 44100 Hz with speechDefaults, truncation gives overlapLength 529,
            // seekWindowLength 1764 and seekLength 661.
            overlapLength = (params.sampleRate * params.getOverlapMs() / 1000.0).toInt()
            seekWindowLength = (params.sampleRate * params.getSequenceMs() / 1000.0).toInt()
            seekLength = (params.sampleRate * params.getSeekWindowMs() / 1000.0).toInt()
            tempo = params.tempo

            val ownOverlapLength: Int = overlapLength
            val ownSeekLength: Int = seekLength

            // update the overlap buffers; they are still empty when called from init
            val oldMidBuffer: FloatArray? = pMidBuffer
            // From init, oldOverlapLength is 0 and the buffer is empty, so both arrays are
            // allocated. Otherwise the old tail is kept unless the new overlap exceeds the old
            // capacity.
            if (ownOverlapLength > 8 * oldOverlapLength || oldMidBuffer == null || oldMidBuffer.isEmpty()) {
                pMidBuffer = FloatArray(ownOverlapLength * 8)
                pRefMidBuffer = FloatArray(ownOverlapLength * 8)
            }

            // update calculated variables
            intskip = (tempo * (seekWindowLength - ownOverlapLength)
                    + 0.5).toInt()
            sampleReq = (max(
                (intskip + ownOverlapLength).toDouble(),
                seekWindowLength.toDouble()
            ) + ownSeekLength).toInt()

            val oldBuffer: FloatArray? = outputFloatBuffer
            // The new size is 1235 in that example; old contents are copied up to the shorter of
            // the two lengths.
            val newBufferSize = getOutputBufferSize()
            outputFloatBuffer = FloatArray(newBufferSize)
            if (oldBuffer != null) {
                for (i in 0..oldBuffer.size - 1) {
                    if (i >= outputFloatBuffer.size) break
                    outputFloatBuffer[i] = oldBuffer[i]
                }
            }

            // Clearing this makes updateParameters a no-op until setParameters is called again.
            newParameters = null
        }
    }

    fun updateParameters() {
        if (newParameters != null) {
            this.applyNewParameters()
        }
    }

    // Processes one sequence of input samples and returns the output buffer.
    fun processSamples(samples: FloatArray): FloatArray {
        var position = 0
        // samples must hold at least inputBufferSize values, because offset is below seekLength
        // and reads reach offset + seekWindowLength.
        val offset: Int = seekBestOverlapPosition(samples, 0)
        overlap(outputFloatBuffer, position, samples, offset)
        position += overlapLength
        // With the cross-fade, this fills output from 0 up to seekWindowLength - overlapLength,
        // the full buffer.
        val temp = seekWindowLength - 2 * overlapLength
        System.arraycopy(
            samples,
            offset + overlapLength,
            outputFloatBuffer,
            position,
            temp
        )
        val offsetTemp = offset + seekWindowLength - overlapLength
        // This saves the tail for the next call's search and cross-fade.
        System.arraycopy(samples, offsetTemp, pMidBuffer, 0, overlapLength)
        return outputFloatBuffer
    }

    // Returns the number of input samples required per processing step.
    val inputBufferSize: Int get() = sampleReq

    // Returns the size of the output buffer.
    private fun getOutputBufferSize(): Int =
        seekWindowLength - overlapLength

    // Returns the number of input samples shared between consecutive steps.
    val overlap: Int get() =
        sampleReq - intskip

    // Seeks for the optimal overlap-mixing position.
    private fun seekBestOverlapPosition(inputBuffer: FloatArray, postion: Int): Int {
        precalcCorrReferenceMono()
        var bestOffs = 0
        // Starting at -10 lets almost any first offset become the initial best; with seekLength 0
        // the result is 0.
        var bestCorr = -10.0
        var corr: Double

        for (i in 0..seekLength - 1) {
            corr = calcCrossCorr(pRefMidBuffer, inputBuffer, postion + i)

            // penalize positions far from the middle of the seek window
            val temp = (i * 2 - seekLength).toDouble() / seekLength
            val correctedCorr = (corr + 0.1) * (1.0 - 0.25 * temp * temp)

            if (correctedCorr > bestCorr) {
                bestCorr = correctedCorr
                bestOffs = i
            }
        }
        return bestOffs
    }

    // Fills pRefMidBuffer with pMidBuffer weighted by a parabolic window.
    fun precalcCorrReferenceMono() {
        println("precalcCorrReferenceMono called on instance: $this")
        var loops: Int = (overlapLength - 0)

        var tempIndex = 0
        for (i in 0..loops - 1) {
            // The weight (overlapLength - i) * i is zero at both ends. With overlap 529 it peaks
            // near i = 264 at 265 * 264 = 69960.
            val `in` = ((overlapLength - tempIndex) * tempIndex).toFloat()
            pRefMidBuffer[tempIndex] = `in` * pMidBuffer[tempIndex]
            tempIndex += 1
        }
    }

    fun calcCrossCorr(mixingPos: FloatArray, compare: FloatArray, offset: Int): Double {
        val loops = overlapLength
        var corr = 0.0
        var norm = 0.0

        // Index 0 of the reference from seekBestOverlapPosition always has zero weight, so
        // skipping it changes nothing.
        var i = 1
        while (i < loops) {
            val mixingValue = mixingPos[i]
            corr += compare[i + offset] * mixingValue
            norm += mixingValue * mixingValue
            i++
        }
        // A silent reference, such as the zeroed first tail, gives norm 0; 1.0 avoids division by
        // zero. Only the reference is normalized, not compare.
        if (norm < 1e-8) norm = 1.0
        return corr / norm.pow(0.5)
    }

    // Cross-fades pMidBuffer with the samples of 'input' at 'inputOffset',
    // writing the result to 'output' at 'outputOffset'.
    private fun overlap(
        output: FloatArray,
        outputOffset: Int,
        input: FloatArray,
        inputOffset: Int
    ) {
            // This is a linear cross-fade. With overlap 4 at i = 1, the output is (input * 1 + mid
            // * 3) / 4, and at i = 0 it equals pMidBuffer[0].
            for (i in 0..overlapLength - 1) {
                val tempFrame = i
                val fTemp = tempFrame.toFloat()
                val cnt2 = overlapLength - i
                output[tempFrame + outputOffset] =
                    (input[tempFrame + inputOffset] * fTemp + pMidBuffer[tempFrame] * cnt2) / overlapLength
            }
    }

}
