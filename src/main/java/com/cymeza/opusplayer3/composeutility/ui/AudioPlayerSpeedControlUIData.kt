package com.cymeza.opusplayer3.composeutility.ui

/** Data holder for the playback speed control UI configuration. */
data class AudioPlayerSpeedControlUIData(
    val withAudioPlayerSpeedControl: Boolean,
    val minSpeed: Float = 0.2f,
    val maxSpeed: Float = 5f,
)
