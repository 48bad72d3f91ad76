package com.obdatec.mediaprocessing.model.encodermanager

/**
 * Start and stop may alternate, for pause and resume. Release ends the source.
 */
interface AudioSourceController {
    /**
     * Starts the reading from the audio source. Needs to be called before fetching audio.
     */
    fun start()

    /**
     * Stops the reading from the audio source.
     */
    fun stop()

    /**
     * stops the audio source and releases all his resources.
     */
    fun releaseResources()
}
