/*
 * Holds callbacks for a delivered bitmap and for failed delivery.
 */
package com.obdatec.mediaprocessing.android.model.videodata

import android.graphics.Bitmap

data class BitmapProvidedCallbacks (
    val onBitmapProvided: ((Bitmap) -> Unit),
    val onErrorProvidingBitmap: () -> Unit
)
