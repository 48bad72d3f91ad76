/*
 * Writes video frames paced against an audio stream's progress; when the audio stream ends, the
 * default hook passes end-of-stream on to the video side's own signaler.
 */
package com.obdatec.mediaprocessing.model.encoderprocessmanager

import com.obdatec.mediaprocessing.model.encodermanager.EndOfStreamSignaler

interface ForAudioStreamVideoFrameWriter  {
    val videoEndOfStreamSignaler : EndOfStreamSignaler
    fun writeVideoFrame(asynchronously: Boolean)
    fun isVideoFrameToBeWritten(totalNumberOfAudioBytesWrittenWritten : Long,presentationTimeInMicroseconds : Long = -1L) : Boolean
    fun releaseResources()
    fun onEndOfAudioStream() {
        videoEndOfStreamSignaler.signalEndOfStream()
    }
}
