package com.obdatec.mediaprocessing.model.encodermanager

import com.obdatec.mediacodec.model.codec.StreamObserver
import com.obdatec.mediacodec.model.exception.CodecException

/**
 * Responsible for configuring the encoder and handling its process
 */
interface EncoderProcessManager {

    /**
     * configures the encoder components. The audio data will be pulled from the buffer and encoded afterwards.
     */
    @Throws(CodecException::class)
    fun configureEncoderComponents()

    /**
     * Starts the encoder thread
     * @param audioEndOfStreamSignaler  tells if the audio stream has been stopped
     * @param onStop function to call, after the end of stream has been broadcasted
     */
    fun startEncoderThreads(
        audioEndOfStreamSignaler: EndOfStreamSignaler,
        onStop: () -> Unit,
    )

    /**
     * Forces the release of all the encoder resources (the encoder components destroyed directly before being configured)
     */
    fun forceReleaseResources()

    /**
     * EncoderStatusManager installs an observer here that is built from a time observer and
     * byte-to-milliseconds conversion parameters.
     */
    fun setStreamObserver(streamObserver: StreamObserver)
}
