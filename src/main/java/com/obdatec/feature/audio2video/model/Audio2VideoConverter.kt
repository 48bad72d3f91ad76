/*
 * Wraps an EncoderStatusManager behind the controller interface, forwarding start, pause, resume,
 * stop and force-release, and mapping its status onto a local enum. Every command goes through
 * acquireSemaphoreAndExecuteAction. That method rejects, rather than waits on, any command
 * arriving while another runs, and returns whether the command ran. After a command finishes
 * without throwing, onStatusChange fires.
 */
package com.obdatec.feature.audio2video.model

import com.obdatec.mediacodec.model.exception.CodecException
import com.obdatec.mediaprocessing.model.encodermanager.ByteToMillisecondsConversionParametersProvider
import com.obdatec.mediaprocessing.model.encodermanager.EncoderStatusManager
import com.obdatec.mediaprocessing.model.encodermanager.EncoderTimeObserver

import java.util.concurrent.Semaphore

class Audio2VideoConverter(private val components: Audio2VideoConverterComponents): Audio2VideoConverterController {
    enum class Status {
        UNINITIALIZED, RECORDING, PAUSE, RELEASED
    }

    fun setOnStopCallback(onStop: () -> Unit) {
        components.encoderStatusManager.onStop = onStop
    }

    var onStatusChange: () -> Unit = {}

    /**
     * Wraps the caller's observer so that end of audio stops recording. The cast throws
     * ClassCastException unless timeTracker also implements
     * ByteToMillisecondsConversionParametersProvider.
     */
    fun setTimeObserver(timeObserver: EncoderTimeObserver) {
        components.encoderStatusManager.setTimeObserver(
                StopEncoderProcessEncoderTimeObserver(components.encoderStatusManager, timeObserver),
                components.timeTracker as ByteToMillisecondsConversionParametersProvider
        )
    }

    private val semaphore: Semaphore  = Semaphore(1)

    override fun start(onCodecError: () -> Unit): Boolean {
        return  acquireSemaphoreAndExecuteAction {
            // A CodecException is printed and passed to onCodecError instead of propagating, so
            // onStatusChange still runs and start returns true.
            try {
                components.encoderStatusManager.start()
            }
            catch (e: CodecException) {
                e.printStackTrace()
                onCodecError()
            }
        }
    }

    override fun pause(): Boolean {
        return acquireSemaphoreAndExecuteAction {
            components.encoderStatusManager.pause()
        }
    }

    override fun resume(): Boolean {
        return acquireSemaphoreAndExecuteAction {
            components.encoderStatusManager.resume()
        }
    }

    override fun stop(): Boolean {
        return acquireSemaphoreAndExecuteAction {
            components.encoderStatusManager.stop()
        }
    }

    override fun forceReleaseIfUninitialized(): Boolean {
        return acquireSemaphoreAndExecuteAction {
            components.encoderStatusManager.forceReleaseIfUninitialized()
        }
    }

    val status: Status get() = when(components.encoderStatusManager.status) {
        EncoderStatusManager.Status.UNINITIALIZED -> Status.UNINITIALIZED
        EncoderStatusManager.Status.RECORDING -> Status.RECORDING
        EncoderStatusManager.Status.PAUSE -> Status.PAUSE
        EncoderStatusManager.Status.RELEASED -> Status.RELEASED
    }

    private fun acquireSemaphoreAndExecuteAction(action: () -> Unit): Boolean {
        // tryAcquire returns at once. With one permit, a concurrent second call gets false and its
        // action is skipped.
        val isSemaphoreAcquired = semaphore.tryAcquire()
        if (isSemaphoreAcquired) {
            try {
                action()
                onStatusChange()
            } finally {
                semaphore.release()
            }
        }
        return isSemaphoreAcquired
    }
}
