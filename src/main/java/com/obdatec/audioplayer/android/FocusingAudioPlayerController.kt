package com.obdatec.audioplayer.android

import com.obdatec.audioplayer.model.AudioFocusController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Decora un [AndroidAudioPlayerController] chiedendo/abbandonando l'audio focus sugli hook di
 * transizione:
 *  - `play`: richiede il focus prima; se negato il play non parte.
 *  - `pause`/`stop`/`release`: abbandonano il focus ad azione riuscita.
 *  - `setVoiceCallAudioOutput`/`setMusicAudioOutput`: aggiornano l'[Usage] (routing VoIP).
 * La perdita di focus è ricondotta a un `pause` del delegato.
 */
class FocusingAudioPlayerController(
    val delegate: AndroidAudioPlayerController,
    private val focus: AudioFocusController,
    private var usage: AudioFocusController.Usage = AudioFocusController.Usage.MEDIA,
) : AndroidAudioPlayerController {

    override suspend fun playRequest(): Boolean {
        // Focus is requested before the delegate plays. If it is refused, the delegate is never
        // called.
        if (!focus.request(usage, AudioFocusController.Gain.GAIN) {
                // The loss callback is not a coroutine, so the suspending pause is launched. A
                // successful pause then abandons focus.
                GlobalScope.launch { delegate.pauseRequest() } // perdita focus -> pause
            }) return false
        val ok = delegate.playRequest()
        // Gives focus back when playback did not start.
        if (!ok) focus.abandon()
        return ok
    }

    override suspend fun pauseRequest(): Boolean = delegate.pauseRequest().also { if (it) focus.abandon() }
    override suspend fun stopRequest(): Boolean = delegate.stopRequest().also { if (it) focus.abandon() }
    /**
     * Release abandons focus even when the delegate reports failure.
     */
    override suspend fun releaseRequest(): Boolean = delegate.releaseRequest().also { focus.abandon() }

    override suspend fun setVoiceCallAudioOutputRequest(): Boolean =
        delegate.setVoiceCallAudioOutputRequest().also {
            // The new usage only applies to the next playRequest. Focus already held is not
            // requested again.
            if (it) usage = AudioFocusController.Usage.VOICE_COMMUNICATION
        }

    override suspend fun setMusicAudioOutputRequest(): Boolean =
        delegate.setMusicAudioOutputRequest().also { if (it) usage = AudioFocusController.Usage.MEDIA }

    override suspend fun setTimeRequest(timeInMilliseconds: Long) = delegate.setTimeRequest(timeInMilliseconds)
}
