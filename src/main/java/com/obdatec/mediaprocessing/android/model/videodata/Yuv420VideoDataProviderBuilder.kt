/*
 * Builds a ByteDataProvider from one fixed bitmap, staging data in two fresh temporary files.
 * Construction records the bitmap size in audioVideoParameters and creates the converter and
 * RgbDataWriter at once, so build() always returns the converter despite its nullable type.
 * build() starts the writer on its own thread and stops it from the data-written listener;
 * deleteTemporaryFiles hands cleanup to the writer's dispose.
 */
package com.obdatec.mediaprocessing.android.model.videodata

import android.graphics.Bitmap
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.utility.buffers.ByteDataProvider
import java.io.File
import java.io.IOException

class Yuv420VideoDataProviderBuilder @Throws(IOException::class) constructor(
    private val audioVideoParameters: AudioVideoParameters,
    private val directoryForTemporaryFile: File,
    private val videoImage: Bitmap
) {

    private val rgbFile: File
    private val yuv420File: File
    private val rgbToYuv420PlanarImageConverter: RgbToYuv420PlanarImageConverter
    private val rgbDataWriter: RgbDataWriter

    companion object {
        private const val RGB_DATA_FILE_NAME = "rgb_data"
        private const val YUV420_DATA_FILE_NAME = "yuv420_data"
    }

    init {
        rgbFile = File(directoryForTemporaryFile, RGB_DATA_FILE_NAME)
        // Shares file names with WithBitmapProviderYuv420VideoDataProviderBuilder, so both
        // builders on one directory use the same files.
        if (rgbFile.exists()) rgbFile.delete()
        rgbFile.createNewFile()
        yuv420File = File(directoryForTemporaryFile, YUV420_DATA_FILE_NAME)
        if (yuv420File.exists()) yuv420File.delete()
        yuv420File.createNewFile()
        audioVideoParameters.video_height = videoImage.height
        audioVideoParameters.video_width = videoImage.width
        rgbToYuv420PlanarImageConverter = RgbToYuv420PlanarImageConverterImpl()
        rgbDataWriter = RgbDataWriter(rgbToYuv420PlanarImageConverter, videoImage, rgbFile, 3)
    }

    fun build(): ByteDataProvider? {
        rgbDataWriter.setRunThread(true)
        rgbDataWriter.setOnDataWrittenListener {
            rgbDataWriter.stopThread()
        }
        // Calling build twice starts a second thread over the same writer.
        val rgbWriterThread = Thread(rgbDataWriter, "Rgb data writer")
        rgbWriterThread.start()
        return rgbToYuv420PlanarImageConverter
    }

    fun deleteTemporaryFiles() {
        rgbDataWriter.dispose()
    }

    /**
     * Unlike the provider-based builder, size and alpha come straight from videoImage, not from
     * audioVideoParameters.
     */
    private inner class RgbToYuv420PlanarImageConverterImpl @Throws(IOException::class) constructor() :
        RgbToYuv420PlanarImageConverter(yuv420File) {
        override fun getWidth(): Int {
            return videoImage.width
        }

        override fun getHeight(): Int {
            return videoImage.height
        }

        override fun hasAlphaChannel(): Boolean {
            return videoImage.hasAlpha()
        }

    }
}
