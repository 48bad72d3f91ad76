package com.obdatec.mediaprocessing.android.model.videodata

import android.graphics.Bitmap

interface BitmapProvider {

    /**
     * When true, the builder calls getBitmapAsynchronously and never calls getBitmap.
     */
    fun isProvidedAsynchronously(): Boolean

    /**
     * Method that needs to be implemented by any class that
     * can provide a new Bitmap instance to be processed by
     * WithBitmapProviderYuv420VideoDataProviderBuilder
     * @return the Bitmap, or null if there is an error
     */
    fun getBitmap(): Bitmap?

    /**
     * To be implemented if this provider can provide a bitmap
     * asynchronously
     */
    fun getBitmapAsynchronously(onBitmapProvided: (Bitmap) -> Unit, onErrorCreatingBitmap: () -> Unit)

}
