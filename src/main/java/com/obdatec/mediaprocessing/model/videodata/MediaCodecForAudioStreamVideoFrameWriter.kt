/*
 * Decides when the next video frame may be fed to the encoder so that video stays in step with
 * audio being multiplexed alongside it, then writes frame data and counts the frames. Callers
 * first ask isVideoFrameToBeWritten and, if it returns true, call writeVideoFrame. The count
 * numberOfFramesWritten is the shared state between the two: writing raises it, and that raises
 * the time the next frame must wait for. The test compares that count against the presentation
 * time when one is given, or against the number of audio bytes written when the time is negative.
 */
package com.obdatec.mediaprocessing.model.videodata

import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.mediaprocessing.model.encodermanager.EndOfStreamSignaler
import com.obdatec.mediaprocessing.model.encoderprocessmanager.ForAudioStreamVideoFrameWriter

/**
 * When multiple streams are multiplexed into a mux-stream, the video frame is written to the
 * mux-stream according to the audio data: to keep synchronization, when
 * 'video_time_in_microseconds' microseconds of video are written, 'audio_time_in_microseconds'
 * microseconds of audio must already have been written, transformed in microseconds.
 */
class MediaCodecForAudioStreamVideoFrameWriter internal constructor(
    private val audioVideoParameters: AudioVideoParameters,
    private val components: MediaCodecVideoFrameWriterComponents,
    val releaseResources: () -> Unit
) : ForAudioStreamVideoFrameWriter {
    private var currentByteOfCurrentFrame = 0
    /**
     * Expected bytes in one frame at 1.5 bytes per pixel, e.g. 1280 x 720 gives 1382400; the
     * synchronous write path counts whole frames against this size.
     */
    private val frameSize = (audioVideoParameters.video_width *
            audioVideoParameters.video_height * 1.5).toInt()
    /**
     * Raised only by writeVideoFrame; both write tests scale it by 1000000 or by audio bytes per
     * second, so each new frame pushes the next frame's threshold one frame period later.
     */
    private var numberOfFramesWritten = 0L
    override val videoEndOfStreamSignaler: EndOfStreamSignaler = components.videoEndOfStreamSignaler
    override fun isVideoFrameToBeWritten(
        totalNumberOfAudioBytesWrittenWritten: Long,
        presentationTimeInMicroseconds: Long
    ): Boolean {
        with(audioVideoParameters) {
            // A negative presentation time switches to the audio-byte test, which compares bytes
            // written times frame rate against frames written times audio bytes per second.
            // Example: 30 fps with 44100 Hz, 2 channels and 2 bytes per sample gives 176400 bytes
            // per second; after 3 frames the threshold is 529200, so at least 17640 audio bytes
            // (0.1 s) must be written.
            return if (presentationTimeInMicroseconds < 0) {
                    val firstMemberOfInequality = getFirstMemberOfInequality(
                        audioVideoParameters
                    )
                    val secondMemberOfInequality = getSecondMemberOfInequality(
                        totalNumberOfAudioBytesWrittenWritten, audioVideoParameters
                    )
                    val thirdMemberOfInequality = getThirdMemberOfInequality(
                        audioVideoParameters
                    )
                    secondMemberOfInequality >= firstMemberOfInequality
            } else
                getWriteConditionFromPresentationTime(presentationTimeInMicroseconds)
        }
    }

    private fun getWriteConditionFromPresentationTime(presentationTimeInMicroseconds: Long) =
        with(audioVideoParameters) {
            // Both sides are kept as integer multiples, so no division is needed. Example: at 30
            // fps with 3 frames written, 30 * pts >= 3000000 holds once pts reaches 100000
            // microseconds.
            val writeCondition = video_frame_rate * presentationTimeInMicroseconds >=
                numberOfFramesWritten * 1000000
            writeCondition
        }

    private fun getFirstMemberOfInequality(audioVideoParameters: AudioVideoParameters) =
        with(audioVideoParameters) {
            numberOfFramesWritten * audio_sample_rate *
                    audio_number_of_channels * audio_sample_length_in_bytes
        }

    private fun getThirdMemberOfInequality(audioVideoParameters: AudioVideoParameters) =
        with(audioVideoParameters) {
            (numberOfFramesWritten + 1) * audio_sample_rate *
                    audio_number_of_channels * audio_sample_length_in_bytes
        }

    private fun getSecondMemberOfInequality(
        numberOfAudioBytesWritten: Long,
        audioVideoParameters: AudioVideoParameters
    ) =
        (numberOfAudioBytesWritten * audioVideoParameters.video_frame_rate).toLong()

    private fun getTotalNumberOfAudioFramesWritten(
        totalNumberOfAudioBytesWrittenWritten: Long,
        audioVideoParameters: AudioVideoParameters
    ) = totalNumberOfAudioBytesWrittenWritten / audioVideoParameters.audio_sample_length_in_bytes /
            audioVideoParameters.audio_number_of_channels

    override fun writeVideoFrame(asynchronously: Boolean) {
        if (!asynchronously) {
            // Keeps writing until a full frame's bytes have accumulated, or stops early when a
            // write returns 0.
            while (currentByteOfCurrentFrame < frameSize) {
                val numberOfBytesWritten = components.inputBufferManager.writeInputData()
                if (numberOfBytesWritten == 0) {
                    break
                }
                currentByteOfCurrentFrame += numberOfBytesWritten
            }
            // Whole frames are counted and the leftover bytes carry over to the next call. For
            // example, frameSize + 500 bytes counts 1 frame and keeps 500.
            val numberOfWriteOperations = currentByteOfCurrentFrame / frameSize
            currentByteOfCurrentFrame -= numberOfWriteOperations * frameSize
            numberOfFramesWritten += numberOfWriteOperations
        } else {
            // In this path each single write call counts as exactly one frame, whatever its byte
            // count.
            components.inputBufferManager.writeInputData()
            numberOfFramesWritten += 1
        }
    }

    override fun onEndOfAudioStream() {
        super.onEndOfAudioStream()
        // Runs the interface's default handling first, then makes one further input write.
        components.inputBufferManager.writeInputData()
    }

    override fun releaseResources() {
        // Calls the function passed to the constructor, whose property has the same name as this
        // method.
        releaseResources.invoke()
    }
}
