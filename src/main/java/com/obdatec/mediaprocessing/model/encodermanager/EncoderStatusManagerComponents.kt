/*
 * Groups the three collaborators that EncoderStatusManager drives, with data-class equality and
 * copy.
 */
package com.obdatec.mediaprocessing.model.encodermanager

data class EncoderStatusManagerComponents(
    val audioSourceController: AudioSourceController,
    val endOfStreamSignaler: EndOfStreamSignaler,
    val encoderProcessManager: EncoderProcessManager
)
