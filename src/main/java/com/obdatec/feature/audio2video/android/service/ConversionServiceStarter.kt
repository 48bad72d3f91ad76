/*
 * Drives an AudioConverterService from the client side: construction attaches a reply listener,
 * then starts and binds the service. startConversion sends each setting as its own numbered
 * message with a Bundle and only then sends command 1, so the service already holds the values its
 * converter builder reads. Command ids and bundle keys mirror the ones
 * AudioConverterService.handleMessageFromClient reads. Image sources and the separate factor
 * message are sent only when present or enabled.
 */
package com.obdatec.feature.audio2video.android.service

import android.graphics.Bitmap
import android.os.Bundle

import androidx.annotation.DrawableRes

import com.obdatec.mediacodec.android.utility.service.ServiceUtility
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.utility.android.services.MessageBasedServiceClient

/**
 * The defaults of 1,000,000 microseconds for the timeout and 1.0 for the factor match the
 * service's own field defaults.
 */
class ConversionServiceStarter<T: AudioConverterService>(
    private val client: MessageBasedServiceClient<T>,
    private val audioVideoParameters: AudioVideoParameters,
    private val bufferTimeOutInMicroseconds: Long = 1000000L,
    private val outputFilePath: String,
    private val imageFilePath: String?,
    @DrawableRes private val imageResourceId: Int?,
    private val imageBitmap: Bitmap?,
    private val withVideoTrack: Boolean,
    private val withTimeStretching: Boolean,
    private val timeStretchingFactor: Double = 1.0,
    private val audioSourceFilePathOrUri: String,
    private val audioDurationInMilliseconds: Int,
) {

    /**
     * Holds the completion callback and is given to client as the receiver of service replies.
     */
    private val serviceMessageListener = OnConversionServiceMessageListener()

    init {
        // The listener is attached before the service is started, so no reply can arrive before a
        // listener is set.
        client.setOnServiceMessageListener(serviceMessageListener)
        client.startService()
        client.bindService()
    }

    fun setOnConversionCompletedListener(onConversionCompleted: () -> Unit) {
        // Only the last callback set is kept.
        serviceMessageListener.onConversionEnded = onConversionCompleted
    }

    fun startConversion() {
        // Settings go first and command 1 last, because the service reads the stored values as
        // soon as it handles 1, and its !! dereferences throw if the parameters, output path or
        // duration are missing.
        sendParametersToService()

        client.connectIfNotConnectedAndSendMessageToService(
            serviceCommandId = 1,
            extras = Bundle()
        )
    }

    /**
     * These setters are independent of one another, except that 410 follows 409 so its factor is
     * the one kept; both carry the same value here.
     */
    private fun sendParametersToService() {
        sendAudioVideoParametersToService()
        sendOutputFilePathToService()
        sendBufferTimeOutToService()
        sendImageFilePathToService()
        sendImageResourceIdToService()
        sendImageBitmapToService()
        sendWithVideoTrackToService()
        sendWithTimeStretchingToService()
        sendTimeStretchingFactor()
        sendAudioFilePathOrUriToService()
        sendDurationInMillisecondsToService()
    }

    private fun sendAudioVideoParametersToService() {
        val bundle = ServiceUtility.putAudioVideoParametersInBundle(audioVideoParameters)

        client.connectIfNotConnectedAndSendMessageToService(
            serviceCommandId = 401,
            extras = bundle
        )
    }

    private fun sendOutputFilePathToService() {
        val bundle = Bundle().apply {
            putString("19_output_file_file_path", outputFilePath)
        }

        client.connectIfNotConnectedAndSendMessageToService(
            serviceCommandId = 402,
            extras = bundle
        )
    }

    private fun sendBufferTimeOutToService() {
        val bundle = Bundle().apply {
            putLong("21_buffer_timeout", bufferTimeOutInMicroseconds)
        }

        client.connectIfNotConnectedAndSendMessageToService(
            serviceCommandId = 404,
            extras = bundle
        )
    }

    private fun sendImageFilePathToService() {
        // Left out when null, so the service keeps any image path that an earlier conversion on
        // the same instance stored.
        if(imageFilePath != null) {
            val bundle = Bundle().apply {
                putString("22_image_file_path", imageFilePath)
            }

            client.connectIfNotConnectedAndSendMessageToService(
                serviceCommandId = 405,
                extras = bundle
            )
        }
    }

    private fun sendImageResourceIdToService() {
        if(imageResourceId != null) {
            val bundle = Bundle().apply {
                putInt("23_image_resource_id", imageResourceId)
            }

            client.connectIfNotConnectedAndSendMessageToService(
                serviceCommandId = 406,
                extras = bundle
            )
        }
    }

    private fun sendImageBitmapToService() {
        if(imageBitmap != null) {
            val bundle = Bundle().apply {
                putParcelable("24_image_bitmap", imageBitmap)
            }

            client.connectIfNotConnectedAndSendMessageToService(
                serviceCommandId = 407,
                extras = bundle
            )
        }
    }

    private fun sendWithVideoTrackToService() {
        val bundle = Bundle().apply {
            putBoolean("25_with_video_track", withVideoTrack)
        }

        client.connectIfNotConnectedAndSendMessageToService(
            serviceCommandId = 408,
            extras = bundle
        )
    }

    private fun sendWithTimeStretchingToService() {
        val bundle = Bundle().apply {
            putBoolean("28_with_time_stretching", withTimeStretching)
            // Sent with 409 even when stretching is off, so the service then stores flag false
            // together with this factor.
            putDouble("29_time_stretching_factor", timeStretchingFactor)
        }

        client.connectIfNotConnectedAndSendMessageToService(
            serviceCommandId = 409,
            extras = bundle
        )
    }

    private fun sendTimeStretchingFactor() {
        // Sent only with stretching on; it repeats the factor that 409 already carried, this time
        // under command 410.
        if(withTimeStretching) {
            val bundle = Bundle().apply {
                putDouble("29_time_stretching_factor", timeStretchingFactor)
            }

            client.connectIfNotConnectedAndSendMessageToService(
                serviceCommandId = 410,
                extras = bundle
            )
        }
    }

    private fun sendAudioFilePathOrUriToService() {
        val bundle = Bundle().apply {
            // Always sent; the service passes this string to SourceFromFile.
            putString("31_audio_file_path_or_uri", audioSourceFilePathOrUri)
        }

        client.connectIfNotConnectedAndSendMessageToService(
            serviceCommandId = 403,
            extras = bundle
        )
    }

    private fun sendDurationInMillisecondsToService() {
        val bundle = Bundle().apply {
            // Required, because the service dereferences the duration with !!, so message 411 must
            // reach it before command 1.
            putInt("32_audio_duration_in_milliseconds", audioDurationInMilliseconds)
        }

        client.connectIfNotConnectedAndSendMessageToService(
            serviceCommandId = 411,
            extras = bundle
        )
    }

}
