/*
 * Holds a one-way end-of-stream flag and an optional output buffer manager whose own end-of-stream
 * state it reports.
 */
package com.obdatec.mediaprocessing.model.encodermanager

import com.obdatec.mediacodec.model.codec.OutputBufferManager

/**
 * [EndOfStreamSignaler] is already made for the audio stream.
 */
class EndOfStreamSignaler(private var outputBufferManager: OutputBufferManager? = null) {
    /**
     * Volatile, so a signal set on one thread is seen by threads polling it.
     */
    @Volatile
    private var endOfStream: Boolean = false

    fun getOutputBufferManager(): OutputBufferManager? = outputBufferManager

    fun setOutputBufferManager(outputBufferManager: OutputBufferManager?) {
        this.outputBufferManager = outputBufferManager
    }

    fun isEndOfStreamSignaled(): Boolean = endOfStream

    fun signalEndOfStream() {
        endOfStream = true
    }

    /**
     * False when no manager is set.
     */
    fun isEndOfStreamReachedToTheOutput(): Boolean = outputBufferManager?.isEndOfStream() ?: false
}
