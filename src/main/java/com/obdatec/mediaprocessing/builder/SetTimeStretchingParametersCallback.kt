package com.obdatec.mediaprocessing.builder

import com.obdatec.utility.audio.WSOLATimeStretcher

/**
 * Implemented by objects that receive new time stretching parameters
 */
interface SetTimeStretchingParametersCallback {
    /**
     * Receives a whole WSOLA parameter set at once.
     */
    fun setTimeStretchingParameters(parameters: WSOLATimeStretcher.Parameters?)
}
