/*
 * Runs a status machine over an audio source and an encoder process manager: UNINITIALIZED, then
 * RECORDING and PAUSE back and forth, then RELEASED. The onCommandListener is told of each real
 * transition. start configures the encoder and starts its threads with the shared end-of-stream
 * signaler and onStop. stop later signals that same signaler. status is volatile so other threads
 * read its latest value.
 */
package com.obdatec.mediaprocessing.model.encodermanager

import com.obdatec.mediacodec.model.exception.CodecException

/**
 * manages the status of an [EncoderProcessManager]
 */
class EncoderStatusManager(
    private val components: EncoderStatusManagerComponents,
    var onStop: () -> Unit = { }
) {
    @Volatile
    var status: Status = Status.UNINITIALIZED
    var onCommandListener: OnCommandListener = DummyOnCommandListener()


    // Wraps the time observer in a RecordTimeStreamObserver and hands it to the encoder process
    // manager as its stream observer.
    fun setTimeObserver(
        timeObserver: EncoderTimeObserver,
        conversionParametersProvider: ByteToMillisecondsConversionParametersProvider
    ) {
        val recordTimeStreamObserver = RecordTimeStreamObserver(timeObserver, conversionParametersProvider)
        components.encoderProcessManager.setStreamObserver(recordTimeStreamObserver)
    }

    @Throws(IllegalStateException::class, CodecException::class)
    fun start() {
        // start works only once per instance, because stop leaves the status at RELEASED.
        if (status != Status.UNINITIALIZED) {
            throw IllegalStateException("the encoder process is already started")
        }
        // Set before the source starts and the encoder is configured. If configuration throws, the
        // source is stopped and the status returns to UNINITIALIZED.
        status = Status.RECORDING
        components.audioSourceController.start()
        onCommandListener.onStart()
        // If configuration fails, the already started source is stopped and the status is reset,
        // but the onStart call above is not undone.
        try {
            components.encoderProcessManager.configureEncoderComponents()
        } catch (e: Exception) {
            components.audioSourceController.stop()
            status = Status.UNINITIALIZED
            throw e
        }
        // onStop is read at this moment, so assigning onStop later does not reach threads that
        // have already started.
        components.encoderProcessManager.startEncoderThreads(
            components.endOfStreamSignaler,
            onStop
        )
    }

    @Throws(IllegalStateException::class)
    fun pause() {
        when (status) {
            Status.RECORDING -> {
                status = Status.PAUSE
                components.audioSourceController.stop()
                onCommandListener.onPause()
            }
            // Pausing twice is a no-op: neither the source nor the listener is called again.
            Status.PAUSE -> {
                //no operation necessary
            }
            else -> {
                throw IllegalStateException("the encoder process is not recording")
            }
        }
    }

    @Throws(IllegalStateException::class)
    fun resume() {
        when (status) {
            Status.PAUSE -> {
                status = Status.RECORDING
                components.audioSourceController.start()
                onCommandListener.onResume()
            }
            Status.RECORDING -> {
                //no operation necessary
            }
            else -> {
                throw IllegalStateException("the encoder process is not paused. Status is: $status")
            }
        }
    }

    @Throws(IllegalStateException::class)
    fun stop() {
        // Throws from UNINITIALIZED or RELEASED, so a second stop fails.
        if (status != Status.PAUSE && status != Status.RECORDING) {
            throw IllegalStateException(
                "the encoder process is not started"
            )
        }
        components.endOfStreamSignaler.signalEndOfStream()
        // The source is stopped only when recording, because pause has already stopped it.
        if (status == Status.RECORDING) {
            components.audioSourceController.stop()
        }
        onCommandListener.onStop()
        status = Status.RELEASED
    }

    @Throws(IllegalStateException::class)
    fun forceReleaseIfUninitialized() {
        if (status != Status.UNINITIALIZED) {
            throw IllegalStateException("the encoder process is already initialized")
        }

        components.encoderProcessManager.forceReleaseResources()
    }

    // RELEASED is terminal: no method moves the status out of it.
    enum class Status{
        UNINITIALIZED,
        RECORDING,
        PAUSE,
        RELEASED
    }
}
