/*
 * Pairs the input parameters for the minimum and maximum speed fields.
 */
package com.obdatec.settings.android.view.composableui

internal data class SpeedControlRangeParameters(
    val minInputParams: FloatInputParams,
    val maxInputParams: FloatInputParams
)
