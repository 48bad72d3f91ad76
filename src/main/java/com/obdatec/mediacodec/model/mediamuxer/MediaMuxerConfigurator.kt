/*
 * Prepares a muxer track by pushing writer data into a codec until the codec reports its output
 * format, then adds the track and passes its index to saveTrackIndex. configureMuxer loops by
 * filling an input buffer through the BufferWriter, queueing it according to the returned flags
 * and fetching the next buffer. The loop stops at end of stream or when data stays unavailable.
 * When writeDataOnMediaCodec is false, only the muxer is used. The tries counter and the
 * end-of-stream flag are fields, so they keep their values across calls.
 */
package com.obdatec.mediacodec.model.mediamuxer

import android.media.MediaCodec
import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.exception.CodecException
import java.nio.ByteBuffer

/**
 *  It's used to configure the mediaMuxer because first it must have instantiated all the tracks.
 *
 * If [writeDataOnMediaCodec] is false, only the mediaMuxer of the parameter [components]
 * will be used, but it cannot be null.
 */
class MediaMuxerConfigurator(
    private val components: MediaMuxerConfiguratorComponents,
    val trackAdder: TrackAdder,
    val saveTrackIndex: (Int) -> Unit,
    val writeDataOnMediaCodec: Boolean = true
) {

    var endOfStreamReached = false

    /**
     * Counts unavailable-data results over the object's lifetime; nothing resets it.
     */
    var triesCounter = 0

    val MAX_TRIES_NUMBER = 10

    /**
     * Stays -1 until configureMuxer adds the track.
     */
    var trackIndex = -1

    @Throws(
        CodecException::class,
        InputBufferUnavailableException::class,
        UnexpectedBehaviourException::class
    )
    fun configureMuxer(): Boolean {
        if (writeDataOnMediaCodec) {
            var atLeastOneBufferQueued = false
            // If the first request yields no buffer, the extractor is asked a second time, and the
            // method throws only if that also fails.
            var inputBuffer = components.inputBufferExtractor.inputBuffer
            if (inputBuffer == null)
                inputBuffer = components.inputBufferExtractor.inputBuffer

            if (inputBuffer == null)
                throw InputBufferUnavailableException()

            while (inputBuffer != null && !endOfStreamReached) {

                val bufferInfo = BufferInfo()

                components.bufferWriter.writeBuffer(inputBuffer as ByteBuffer, bufferInfo)

                // A combined value, such as end-of-stream 4 plus MediaCodec's key-frame bit 1,
                // giving 5, matches no exact branch and is handled by the bit test in else.
                when(val flags = bufferInfo.flags) {
                    BufferWriter.BUFFER_FLAG_KEY_FRAME -> {
                        components.inputBufferExtractor
                            .requestKeyFrame()
                        components.inputBufferExtractor
                            .queueInputBuffer(
                                bufferInfo.offset,
                                bufferInfo.size,
                                bufferInfo.presentationTimeUs,
                                bufferInfo.flags
                            )
                        inputBuffer = components.inputBufferExtractor
                            .inputBuffer
                        atLeastOneBufferQueued = true
                    }

                    // No data available from the writer
                    -1 -> {
                        var failedToWriteAnyData = false
                        // manageDataUnavailable either leaves inputBuffer as it is so the same
                        // buffer is written again, ends the loop by clearing it, or marks the
                        // whole call as failed.
                        manageDataUnavailable(
                            atLeastOneBufferQueued,
                            stopWritingInputBuffer = { inputBuffer = null },
                            onFailedToWriteAnyData = { failedToWriteAnyData = true }
                        )
                        if (failedToWriteAnyData)
                            return false
                    }

                    // inputBuffer is not refreshed here, because setting endOfStreamReached alone
                    // ends the loop.
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM -> {
                        components.inputBufferExtractor
                            .queueInputBuffer(
                                bufferInfo.offset,
                                bufferInfo.size,
                                bufferInfo.presentationTimeUs,
                                bufferInfo.flags
                            )
                        endOfStreamReached = true
                        atLeastOneBufferQueued = true
                    }
                    else -> {
                        components.inputBufferExtractor
                            .queueInputBuffer(
                                bufferInfo.offset,
                                bufferInfo.size,
                                bufferInfo.presentationTimeUs,
                                bufferInfo.flags
                            )
                        endOfStreamReached = (flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                        inputBuffer = components.inputBufferExtractor
                            .inputBuffer
                        atLeastOneBufferQueued = true
                    }
                }
            }

            val bufferInfo = BufferInfo()
            // After input ends, the codec's first output must be the format-changed signal with no
            // data buffer. Anything else throws before a track is added.
            val byteBuffer = components.outputBufferExtractor
                .getOutputBuffer(bufferInfo)

            if (byteBuffer != null || components.outputBufferExtractor
                    .currentIndexOrFlag != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
            )
                throw UnexpectedBehaviourException("The codec didn't return output changed.")
        }

        trackIndex = components.mediaMuxer.addTrack(trackAdder)
            .also(saveTrackIndex)

        return true
    }

    private fun manageDataUnavailable(
        atLeastOneBufferQueued: Boolean,
        stopWritingInputBuffer: () -> Unit,
        onFailedToWriteAnyData: () -> Unit
    ) {
        // Worked case: while nothing has been queued, each unavailable result sleeps 50 ms. The
        // tenth result sets the failure flag, so configureMuxer returns false after about 500 ms
        // of sleeping. Once something has been queued, reaching ten ends the input loop without
        // sleeping.
        triesCounter ++

        if (!atLeastOneBufferQueued) {
            if (triesCounter >= MAX_TRIES_NUMBER)
                onFailedToWriteAnyData()

            Thread.sleep(50)
        } else if (triesCounter >= MAX_TRIES_NUMBER) {
            stopWritingInputBuffer()
        }
    }
}
