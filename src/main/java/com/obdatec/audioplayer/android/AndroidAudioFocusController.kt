/*
 * Requests and releases Android audio focus for a player, using AudioFocusRequest on Android O and
 * later and the deprecated stream-based calls below that. Each request first abandons any earlier
 * grant, then registers a listener that turns focus loss into the caller's onLoss callback. The
 * request object, or the stream and granted flag, is kept so that abandon can release the same
 * grant later.
 */
package com.obdatec.audioplayer.android

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.obdatec.audioplayer.model.AudioFocusController
import com.obdatec.audioplayer.model.AudioFocusController.Gain
import com.obdatec.audioplayer.model.AudioFocusController.Usage

/**
 * Gestione dell'**audio focus** lato Android (`AudioManager`). Inietta il contesto (applicationContext)
 * e decide il comportamento in base alla versione di Android.
 */
class AndroidAudioFocusController(context: Context) : AudioFocusController {

    private val appContext = context.applicationContext
    private val audioManager =
        appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Shared by request and abandon; before O the same instance must be handed to
     * abandonAudioFocus to release the grant.
     */
    private var listener: AudioManager.OnAudioFocusChangeListener? = null
    private var streamPre26 = AudioManager.STREAM_MUSIC
    /**
     * Set only when the pre-O request succeeded, so abandon calls abandonAudioFocus only after a
     * real grant.
     */
    private var grantedPre26 = false
    private var reqO: AudioFocusRequest? = null

    override fun request(usage: Usage, gain: Gain, onLoss: () -> Unit): Boolean {
        // Releases any previous grant before listener and reqO are overwritten; otherwise the old
        // registration could no longer be abandoned.
        abandon()
        // Only permanent and transient loss call onLoss; a can-duck loss and any gain event are
        // ignored.
        listener = AudioManager.OnAudioFocusChangeListener { c ->
            if (c == AudioManager.AUDIOFOCUS_LOSS ||
                c == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
            ) onLoss()
        }
        // Gain.GAIN asks for lasting focus, and every other Gain asks for transient focus.
        val dur = if (gain == Gain.GAIN) AudioManager.AUDIOFOCUS_GAIN
        else AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val usageInt =
                if (usage == Usage.VOICE_COMMUNICATION) AudioAttributes.USAGE_VOICE_COMMUNICATION
                else AudioAttributes.USAGE_MEDIA
            val attrs = AudioAttributes.Builder()
                .setUsage(usageInt)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            // Kept so abandon can pass this exact request back; delayed gain is off, so true means
            // focus was granted at once.
            reqO = AudioFocusRequest.Builder(dur)
                .setAudioAttributes(attrs)
                .setOnAudioFocusChangeListener(listener!!)
                .setAcceptsDelayedFocusGain(false)
                .build()
            audioManager.requestAudioFocus(reqO!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            // Voice communication maps to the call stream, and every other usage maps to the music
            // stream.
            streamPre26 = if (usage == Usage.VOICE_COMMUNICATION)
                AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_MUSIC
            @Suppress("DEPRECATION")
            val r = audioManager.requestAudioFocus(listener, streamPre26, dur)
            grantedPre26 = r == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            grantedPre26
        }
    }

    override fun abandon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            reqO?.let { audioManager.abandonAudioFocusRequest(it) }
            reqO = null
            listener = null
        } else {
            if (grantedPre26) @Suppress("DEPRECATION") audioManager.abandonAudioFocus(listener)
            grantedPre26 = false
            listener = null
        }
    }
}
