/*
 * Adapts BitmapScaler's listener-based scaling to BitmapProvider, which reports asynchronous
 * delivery and returns null from the synchronous getter.
 */
package com.obdatec.glidelibrary

import android.graphics.Bitmap

import com.obdatec.mediaprocessing.android.model.videodata.BitmapProvider

import java.util.concurrent.ExecutionException

class ScaledBitmapProvider(private val bitmapScaler: BitmapScaler) : BitmapProvider {

    override fun getBitmap(): Bitmap? = null

    override fun isProvidedAsynchronously() = true

    override fun getBitmapAsynchronously(
        onBitmapProvided: (Bitmap) -> Unit,
        onErrorCreatingBitmap: () -> Unit
    ) {
        // Each request wraps the two callbacks in a fresh listener so the scaler's outcome is
        // routed back to this caller.
        bitmapScaler.getScaledBitmap(
            OnBitmapAvailableListenerImpl(
                onBitmapProvided, onErrorCreatingBitmap
            )
        )
    }

    private inner class OnBitmapAvailableListenerImpl(
        private val onBitmapProvided: (Bitmap) -> Unit,
        private val onErrorCreatingBitmap: () -> Unit
    ) : BitmapScaler.OnBitmapAvailableListener {
        override fun onBitmapAvailable(bitmap: Bitmap?) {
            // A null bitmap is treated as a failure, so the success callback only receives
            // non-null bitmaps.
            if (bitmap != null) onBitmapProvided(bitmap) else onErrorCreatingBitmap()
        }

        /**
         * Interruption and execution failures both end in the same argument-less error callback,
         * and the exception is not passed on.
         */
        override fun onThreadInterrupted(e: InterruptedException) {
            onErrorCreatingBitmap()
        }

        override fun onExecutionException(e: ExecutionException) {
            onErrorCreatingBitmap()
        }
    }
}
