/*
 * Runs play, pause, stop, release, seek and audio-output requests one at a time behind a coroutine
 * mutex, telling a status observer what is happening before and after each one. Every public
 * request goes through executeRequest, which takes the lock, announces an in-progress status and
 * runs the controller call on the dispatcher. The `also` blocks then map the Boolean result to a
 * final status after the lock has been released. Only play, pause, stop and release update
 * lastStableStatus; on failure they re-announce it so observers fall back to the last settled
 * state.
 */
package com.obdatec.audioplayer.android.adapter

import com.obdatec.audioplayer.android.AndroidAudioPlayerController
import com.obdatec.audioplayer.model.AudioPlayerController
import com.obdatec.audioplayer.model.AudioStreamOutputController
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Thread safe implementation of AndroidAudioPlayerController
 */
class AudioPlayerWithCoroutineAdapter(
    private val audioPlayerController: AudioPlayerController,
    private val audioStreamOutputController: AudioStreamOutputController,
    private val audioPlayerAdapterStatusObserver: AudioPlayerAdapterStatusObserver,
    private val audioPlayerAdapterAudioOutputObserver: AudioPlayerAdapterAudioOutputObserver,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
): AndroidAudioPlayerController {
    /**
     * Serializes executeRequest bodies; Mutex is not reentrant, so a request started from inside a
     * locked block would wait forever.
     */
    private val gate = Mutex()

    /**
     * Written from whichever thread finishes a request, so volatile lets a later failure branch on
     * another thread read the newest value.
     */
    @Volatile
    private var lastStableStatus: Status = Status.UNINITIALIZED

    enum class Status {
        UNINITIALIZED,
        READY,
        STARTING,
        PLAYING,
        PAUSING,
        PAUSED,
        RESUMING,
        RELEASING,
        RELEASED,
        TIME_SETTING,
        TIME_SET_SUCCESS,
        TIME_SET_FAILED,
        AUDIO_OUTPUT_SETTING,
        AUDIO_OUTPUT_SET_SUCCESS,
        AUDIO_OUTPUT_SET_FAILED,
        BUFFERING
    }

    enum class AudioOutput {
        MUSIC,
        VOICE_CALL
    }

    /**
     * Only these statuses are remembered as fallbacks; transitional ones such as STARTING or
     * BUFFERING are never stored.
     */
    private fun isStable(status: Status): Boolean = when (status) {
        Status.READY,
        Status.PLAYING,
        Status.PAUSED,
        Status.RELEASED -> true
        else -> false
    }

    /**
     * Notifies first, then records stable statuses; after a successful play, PLAYING is stored, so
     * a failed pauseRequest re-announces PLAYING.
     */
    private fun onSuccessOnStatusChange(status: Status) {
        audioPlayerAdapterStatusObserver.onStatusChange(status)

        if (isStable(status)) lastStableStatus = status
    }

    private suspend fun <T> withGate(block: suspend () -> T): T =
        gate.withLock { block() }

    override suspend fun playRequest(): Boolean =
        executeRequest(Status.STARTING, audioPlayerController::play).also { success ->
            if (success) onSuccessOnStatusChange(Status.PLAYING)
            else audioPlayerAdapterStatusObserver.onStatusChange(lastStableStatus)
        }

    override suspend fun pauseRequest(): Boolean =
        executeRequest(Status.PAUSING, audioPlayerController::pause).also { success ->
            if (success) onSuccessOnStatusChange(Status.PAUSED)
            else audioPlayerAdapterStatusObserver.onStatusChange(lastStableStatus)
        }

    /**
     * Stop reports the same PAUSING and PAUSED statuses as pause, so observers see no difference
     * between them.
     */
    override suspend fun stopRequest(): Boolean =
        executeRequest(Status.PAUSING, audioPlayerController::stop).also { success ->
            if (success) onSuccessOnStatusChange(Status.PAUSED)
            else audioPlayerAdapterStatusObserver.onStatusChange(lastStableStatus)
        }
    override suspend fun releaseRequest(): Boolean =
        executeRequest(Status.RELEASING, audioPlayerController::release).also { success ->
            if (success) onSuccessOnStatusChange(Status.RELEASED)
            else audioPlayerAdapterStatusObserver.onStatusChange(lastStableStatus)
        }

    override suspend fun setTimeRequest(timeInMilliseconds: Long): Boolean =
        executeRequest(Status.TIME_SETTING) {
            audioPlayerController.setTime(timeInMilliseconds)
        }.also { success ->
            // doesn't modify lastStableStatus
            if (success) audioPlayerAdapterStatusObserver.onStatusChange(Status.TIME_SET_SUCCESS)
            // doesn't force player to lastStableStatus
            else audioPlayerAdapterStatusObserver.onStatusChange(Status.TIME_SET_FAILED)
        }

    /**
     * On success the status observer is told before the output observer; on failure the output
     * observer is not called.
     */
    override suspend fun setVoiceCallAudioOutputRequest(): Boolean = executeRequest(Status.AUDIO_OUTPUT_SETTING) {
        audioStreamOutputController.setVoiceCallAudioOutput()
    }.also { success ->
        if (success) {
            audioPlayerAdapterStatusObserver.onStatusChange(Status.AUDIO_OUTPUT_SET_SUCCESS)
            audioPlayerAdapterAudioOutputObserver.onAudioOutputChange(AudioOutput.VOICE_CALL)
        } else audioPlayerAdapterStatusObserver.onStatusChange(Status.AUDIO_OUTPUT_SET_FAILED)
    }

    override suspend fun setMusicAudioOutputRequest(): Boolean = executeRequest(Status.AUDIO_OUTPUT_SETTING) {
        audioStreamOutputController.setMusicAudioOutput()
    }.also { success ->
        if (success) {
            audioPlayerAdapterStatusObserver.onStatusChange(Status.AUDIO_OUTPUT_SET_SUCCESS)
            audioPlayerAdapterAudioOutputObserver.onAudioOutputChange(AudioOutput.MUSIC)
        } else audioPlayerAdapterStatusObserver.onStatusChange(Status.AUDIO_OUTPUT_SET_FAILED)
    }

    private suspend fun executeRequest(
        currentStatus: Status,
        request: () -> Boolean
    ): Boolean = withGate {
        // once released, only a release request counts as successful
        if (audioPlayerController.isReleased) return@withGate currentStatus == Status.RELEASING

        // Announced inside the lock, so transitional statuses from concurrent requests never
        // interleave.
        audioPlayerAdapterStatusObserver.onStatusChange(currentStatus)
        // The blocking call runs on the dispatcher while the lock stays held, so the next request
        // waits for it. After release, play returns false without announcing anything, and its
        // failure branch then reports RELEASED.
        withContext(dispatcher) { request() }
    }
}
