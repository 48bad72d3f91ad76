/*
 * Bundles one float input's current value, change callback, allowed range (default 0f..1f), error
 * callbacks, label and character limit.
 */
package com.obdatec.settings.android.view.composableui

internal data class FloatInputParams(
    val currentValue: Float,
    val onValueChange: (Float) -> Unit,
    val range: ClosedFloatingPointRange<Float> = 0f..1f,
    val onRangeError: (Float) -> Unit = {  },
    val onNotValidInput: () -> Unit = {  },
    val label: String,
    val maxCharNumber: Int
)
