/*
 * Bundles the encoder status manager and the time tracker that Audio2VideoConverter drives and
 * reads.
 */
package com.obdatec.feature.audio2video.model

import com.obdatec.mediaprocessing.model.TimeTracker
import com.obdatec.mediaprocessing.model.encodermanager.EncoderStatusManager

data class Audio2VideoConverterComponents(
        val encoderStatusManager: EncoderStatusManager,
        val timeTracker: TimeTracker
)
