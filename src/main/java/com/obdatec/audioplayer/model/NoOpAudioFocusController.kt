package com.obdatec.audioplayer.model

import com.obdatec.audioplayer.model.AudioFocusController.Gain
import com.obdatec.audioplayer.model.AudioFocusController.Usage

/**
 * No-op implementation of AudioFocusController that always grants focus.
 */
object NoOpAudioFocusController : AudioFocusController {
    /**
     * Ignores usage and gain and never invokes onLoss.
     */
    override fun request(
        usage: Usage,
        gain: Gain,
        onLoss: () -> Unit
    ): Boolean = true

    override fun abandon() { /* no-op */ }
}
