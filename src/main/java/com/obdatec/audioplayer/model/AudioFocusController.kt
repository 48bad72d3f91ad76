package com.obdatec.audioplayer.model

/**
 * Platform-agnostic interface for controlling audio focus during the audio player
 * lifecycle.
 */
interface AudioFocusController {
    /**
     * Represents the different gain levels of audio focus to request audio focus
     * with in a platform-agnostic manner.
     */
    enum class Gain {
        /** Request full audio focus */
        GAIN,
        /**
         * Request transient audio focus
         */
        GAIN_TRANSIENT
    }

	/**
	 * Whether the audio is media or voice communication
	 */
	enum class Usage {
		/**
		 * Unlike gain and onLoss, request gives usage no default, so every caller of the interface
		 * must pick one of these two values.
		 */
		MEDIA, VOICE_COMMUNICATION
	}

    /**
     * Request audio focus
     * @param usage The kind of audio the focus is requested for (see {@link Usage})
     * @param gain The audio focus gain type to request (see {@link Gain})
     * @param onLoss Callback invoked when audio focus is lost
     * @return true if audio focus was granted, false otherwise
     */
    fun request(
		usage: Usage,
        gain: Gain = Gain.GAIN,
        onLoss: () -> Unit = {}
    ): Boolean

    /**
     * Abandon audio focus (e.g. when stopping playback)
     */
    fun abandon()
}
