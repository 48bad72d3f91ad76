package com.obdatec.mediaprocessing.builder

import com.obdatec.mediaprocessing.model.encodermanager.EndOfStreamSignaler

/**
 * Receives information about the end of stream received from [EndOfStreamSignaler] and communicates if the end
 * has been reached. Used to allow late injection of dependencies
 */
class EndOfStreamChecker {
    var endOfStreamSignaler: EndOfStreamSignaler? = null

    fun isEndOfStreamReached(): Boolean {
        // Until a signaler is injected, the end of stream is always reported as not reached.
        return endOfStreamSignaler?.isEndOfStreamSignaled() ?: false
    }
}
