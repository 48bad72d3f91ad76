/*
 * Turns a bitmap from a BitmapProvider into a ByteDataProvider, staging data in two fresh
 * temporary files. A synchronous provider is asked for the bitmap during construction; otherwise
 * onBitmapProvided runs later through the provider's callback. Either path stores the bitmap size
 * in audioVideoParameters, which the inner converter reads back, and creates the converter and
 * RgbDataWriter. build() gives null until a bitmap has arrived, so it must follow delivery.
 */
package com.obdatec.mediaprocessing.android.model.videodata

import android.graphics.Bitmap
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.utility.buffers.ByteDataProvider
import java.io.File
import java.io.IOException

class WithBitmapProviderYuv420VideoDataProviderBuilder @Throws(IOException::class) constructor(
    private val audioVideoParameters: AudioVideoParameters,
    private val directoryForTemporaryFile: File,
    private val bitmapProvider: BitmapProvider,
    private val bitmapProvidedCallbacks: BitmapProvidedCallbacks
) {

    private val rgbFile: File
    private val yuv420File: File
    private var rgbDataWriter: RgbDataWriter? = null
    private var rgbToYuv420PlanarImageConverter: RgbToYuv420PlanarImageConverter? = null
    /**
     * Only the synchronous path updates this flag; after an asynchronous bitmap it stays true.
     */
    private var bitMapHasAlpha = true

    companion object {
        private const val RGB_DATA_FILE_NAME = "rgb_data"
        private const val YUV420_DATA_FILE_NAME = "yuv420_data"
    }

    init {
        rgbFile = File(directoryForTemporaryFile, RGB_DATA_FILE_NAME)
        // Removing and recreating leaves an empty file; the other builder uses the same names, so
        // two builders on one directory share these files.
        if (rgbFile.exists()) rgbFile.delete()
        rgbFile.createNewFile()
        yuv420File = File(directoryForTemporaryFile, YUV420_DATA_FILE_NAME)
        if (yuv420File.exists()) yuv420File.delete()
        yuv420File.createNewFile()
        if (bitmapProvider.isProvidedAsynchronously()) {
            // Converter and writer stay null here until onBitmapProvided runs; failures go
            // straight to the caller's error callback.
            bitmapProvider.getBitmapAsynchronously(onBitmapProvided = {
                onBitmapProvided(it)
            }, onErrorCreatingBitmap = bitmapProvidedCallbacks.onErrorProvidingBitmap)
        } else {
            initializeSynchronously(bitmapProvider)
        }
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    private fun initializeSynchronously(bitmapProvider: BitmapProvider) {
        // A null bitmap aborts construction with IllegalArgumentException.
        val bitmap = bitmapProvider.getBitmap() ?: throw IllegalArgumentException("The BitmapProvider returned a null Bitmap")
        audioVideoParameters.video_height = bitmap.height
        audioVideoParameters.video_width = bitmap.width
        bitMapHasAlpha = bitmap.hasAlpha()
        rgbToYuv420PlanarImageConverter = RgbToYuv420PlanarImageConverterImpl(bitmap)
        rgbDataWriter = RgbDataWriter(rgbToYuv420PlanarImageConverter, bitmap, rgbFile, 3)
    }

    internal fun onBitmapProvided(bitmap: Bitmap) {
        // Dimensions are stored before the converter is created because its getWidth and getHeight
        // read them from here.
        audioVideoParameters.video_height = bitmap.height
        audioVideoParameters.video_width = bitmap.width
        rgbToYuv420PlanarImageConverter = RgbToYuv420PlanarImageConverterImpl(bitmap)
        rgbDataWriter = RgbDataWriter(rgbToYuv420PlanarImageConverter, bitmap, rgbFile, 3)
        bitmapProvidedCallbacks.onBitmapProvided(bitmap)
    }

    fun build(): ByteDataProvider? {
        rgbDataWriter?.let { rgbDataWriter ->
            rgbDataWriter.setRunThread(true)
            // The listener ends the writer thread once it reports its data written.
            rgbDataWriter.setOnDataWrittenListener {
                this.rgbDataWriter!!.stopThread()
            }
            // Each call starts a new thread over the same writer.
            val rgbWriterThread = Thread(rgbDataWriter, "Rgb data writer")
            rgbWriterThread.start()
            return rgbToYuv420PlanarImageConverter
        } ?: return null
    }

    fun deleteTemporaryFiles() {
        rgbDataWriter?.let {
            it.dispose()
        }
    }

    /**
     * Sizes are read from audioVideoParameters on every call, so a 640x480 bitmap reports 640 and
     * 480 until those fields change.
     */
    private inner class RgbToYuv420PlanarImageConverterImpl @Throws(IOException::class) constructor(
        val bitmap: Bitmap
    ) : RgbToYuv420PlanarImageConverter(yuv420File) {
        override fun getWidth(): Int {
            return audioVideoParameters.video_width
        }

        override fun getHeight(): Int {
            return audioVideoParameters.video_height
        }

        override fun hasAlphaChannel(): Boolean {
            return bitMapHasAlpha
        }

    }
}
