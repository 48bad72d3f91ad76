/*
 * Runs audio-to-video conversion inside a service that a client configures with numbered messages.
 * Each setter message stores one value in a field, and message 1 reads them all at once to build a
 * converter through DefaultConverterBuilder, attaching status and time observers that share one
 * progress notification. Building that builder also posts the notification and puts the service in
 * the foreground, so foreground state begins before any converter exists. The converter is built
 * and started either in the bitmap-provided callback or, without a video track, right away; a
 * failure shows a toast and stops the service, and the end of audio sends code 101 back to the
 * client. Subclasses supply the notification attributes, the bitmap provider, the command listener
 * and the reactions to a duplicate start or a bitmap error.
 */
package com.obdatec.feature.audio2video.android.service

import android.app.Service
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat

import com.obdatec.feature.audio2video.android.builder.DefaultConverterBuilder
import com.obdatec.feature.audio2video.android.presenter.ByTimeProcessProgressManager
import com.obdatec.feature.audio2video.android.presenter.NotificationAudioConverterStatusObserver
import com.obdatec.feature.audio2video.android.presenter.NotificationTimeObserver
import com.obdatec.feature.audio2video.builder.Audio2VideoConverterBuilder
import com.obdatec.feature.audio2video.model.Audio2VideoConverter
import com.obdatec.mediacodec.android.utility.service.ServiceUtility
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.mediaprocessing.android.model.videodata.BitmapProvider
import com.obdatec.mediaprocessing.model.encodermanager.DummyOnCommandListener
import com.obdatec.mediaprocessing.model.encodermanager.OnCommandListener
import com.obdatec.utility.android.Utility
import com.obdatec.utility.android.notifications.NotificationAttributes
import com.obdatec.utility.android.notifications.NotificationProgressManager
import com.obdatec.utility.android.services.MessageBasedCommunicationService
import com.obdatec.utility.file.SourceFromFile

/**
 * Default buffer timeout of 1,000,000 microseconds, which is one second; ConversionServiceStarter
 * uses the same default.
 */
const val BUFFER_TIME_OUT_MICROSECONDS = 1000000L

abstract class AudioConverterService : MessageBasedCommunicationService() {

    /**
     * Created anew on every getConverterBuilder call and shared by both observers and the cancel
     * handler set up there.
     */
    private var notificationProgressManager: NotificationProgressManager? = null

    /**
     * These settings live on the service instance and persist between conversions, so a value the
     * client leaves out keeps whatever an earlier message stored.
     */
    private var bufferTimeOutInMicroseconds: Long = BUFFER_TIME_OUT_MICROSECONDS
    private var audioVideoParameters: AudioVideoParameters? = null
    private var outputFilePath: String? = null

    /**
     * All three image sources are handed unchanged to getBitmapProvider; the starter sends each
     * one only when it is non-null.
     */
    private var imageFilePath: String? = null
    @DrawableRes private var imageResourceId: Int? = null
    private var imageBitmap: Bitmap? = null
    private var withVideoTrack: Boolean = true
    private var withTimeStretching: Boolean = false
    /**
     * Volatile, so a write made while handling a message is visible to any other thread that reads
     * the factor.
     */
    @Volatile
    private var timeStretchingFactor: Double = 1.0

    private var audioSourceFilePathOrUri: String? = null
    /**
     * Required before command 1: getConverterBuilder dereferences it with !!, so a missing value
     * throws NullPointerException.
     */
    private var audioSourceDurationInMilliseconds: Int? = null

    /**
     * Last converter built; a new run is refused unless this is null or its status is RELEASED.
     */
    private var converter: Audio2VideoConverter? = null

    protected abstract fun getNotificationAttributes(): NotificationAttributes

    /**
     * Dispatches on msg.what, with the same codes that ConversionServiceStarter uses as
     * serviceCommandId. Codes 401 to 411 only store settings and 1 starts the conversion, so every
     * setting must arrive before 1. Codes not listed fall through the when and do nothing.
     */
    override fun handleMessageFromClient(msg: Message) {
        when(msg.what) {
            401 -> setAudioVideoParameters(msg)
            402 -> setOutputFilePath(msg)
            403 -> setAudioSourceFilePathOrUri(msg)
            411 -> setAudioDuration(msg)
            404 -> setBufferTimeOut(msg)
            405 -> setImageFilePath(msg)
            406 -> setImageResourceId(msg)
            407 -> setImageBitmap(msg)
            408 -> setWithVideoTrack(msg)
            409 -> setWithTimeStretching(msg)
            410 -> setTimeStretchingFactor(msg)
            1 -> startConversion()
        }
    }


    private fun setAudioDuration(msg: Message) {
        val bundle = msg.data
        // The key must match the one ConversionServiceStarter writes; the lambda assigns the field
        // and Int.MIN_VALUE is given to the helper as its fallback.
        Utility.setIntIfInBundle(bundle, { x -> audioSourceDurationInMilliseconds = x }, "32_audio_duration_in_milliseconds", Int.MIN_VALUE)
    }


    private fun setAudioSourceFilePathOrUri(msg: Message) {
        val bundle = msg.data
        Utility.setStringIfInBundle(bundle, { x -> audioSourceFilePathOrUri = x }, "31_audio_file_path_or_uri", "")
    }

    private fun setOutputFilePath(msg: Message) {
        val bundle = msg.data
        Utility.setStringIfInBundle(bundle, { x -> outputFilePath = x }, "19_output_file_file_path", "")
    }

    private fun setAudioVideoParameters(msg: Message) {
        // Parsing is left to ServiceUtility, the counterpart of putAudioVideoParametersInBundle on
        // the client side.
        audioVideoParameters = ServiceUtility.getAudioVideoParametersFromMessage(msg)
    }

    private fun setImageBitmap(msg: Message) {
        val bundle = msg.data
        // API 33 added the typed getParcelable overload, and older releases need the deprecated
        // untyped one. In both branches a missing bitmap leaves the earlier imageBitmap in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val tempBitmap: Bitmap? = bundle.getParcelable("24_image_bitmap", Bitmap::class.java)
            if(tempBitmap != null) {
                imageBitmap = tempBitmap
            }
        }
        else {
            @Suppress("DEPRECATION")
            val tempBitmap: Bitmap? = bundle.getParcelable("24_image_bitmap")
            if(tempBitmap != null) {
                imageBitmap = tempBitmap
            }
        }

    }

    private fun setImageResourceId(msg: Message) {
        val bundle = msg.data
        Utility.setIntIfInBundle(bundle, { x -> imageResourceId = x }, "23_image_resource_id", Int.MIN_VALUE)
    }

    private fun setImageFilePath(msg: Message) {
        val bundle = msg.data
        Utility.setStringIfInBundle(bundle, { x -> imageFilePath = x}, "22_image_file_path", "")
    }

    private fun setBufferTimeOut(msg: Message) {
        val bundle = msg.data
        Utility.setLongIfInBundle(bundle, { x -> bufferTimeOutInMicroseconds = x }, "21_buffer_timeout", Long.MIN_VALUE)
    }

    private fun setWithTimeStretching(msg: Message) {
        // Message 409 carries both the flag and the factor, so the factor falls back to 1.0 when
        // its key is absent; message 410 can then overwrite only the factor.
        withTimeStretching = msg.data.getBoolean("28_with_time_stretching", false)
        timeStretchingFactor = msg.data.getDouble("29_time_stretching_factor", 1.0)
    }

    private fun setTimeStretchingFactor(msg: Message) {
        timeStretchingFactor = msg.data.getDouble("29_time_stretching_factor", 1.0)
    }


    private fun setWithVideoTrack(msg: Message) {
        // A missing key gives false here, although the field starts out as true.
        withVideoTrack = msg.data.getBoolean("25_with_video_track", false)
    }

    private fun getConverterBuilder() : Audio2VideoConverterBuilder {

        // Side effect: this posts the progress notification and enters the foreground before the
        // converter is built.
        notificationProgressManager = getNotificationProgressManager()

        // The !! on audioVideoParameters and outputFilePath throw NullPointerException if message
        // 401 or 402 never arrived; a null command listener is replaced by DummyOnCommandListener.
        val defaultConverterBuilder = DefaultConverterBuilder(
            audioVideoParameters = audioVideoParameters!!,
            bufferTimeOutInMicroseconds = bufferTimeOutInMicroseconds,
            timerCommandListener = getOnCommandListener() ?: DummyOnCommandListener(),
            filePath = outputFilePath!!,
            bitmapProvider = getBitmapProvider(audioVideoParameters!!.video_width, imageFilePath, imageResourceId, imageBitmap),
            onErrorProvidingBitmap = {onErrorProvidingBitmap()},
            temporaryFileDirectory = Utility.getFileDirectoryForTemporaryFiles(this),
            withVideoTrack = withVideoTrack
        )

        // Both observers update the same notificationProgressManager; the time observer gets the
        // audio duration through ByTimeProcessProgressManager and calls
        // informClientOnConversionEnd when the audio ends.
        return defaultConverterBuilder
            .setAudio2VideoConverterStatusObserver(
                NotificationAudioConverterStatusObserver(
                    notificationProgressPresenter = notificationProgressManager!!
                )
            )
            .setTimeObserver(
                NotificationTimeObserver(
                    notificationProgressPresenter = notificationProgressManager!!,
                    byTimeProcessProgressManager = ByTimeProcessProgressManager(audioSourceDurationInMilliseconds!!),
                    onEndOfAudio = {informClientOnConversionEnd()},
                )
            )
            .setWithTimeStretching(withTimeStretching, timeStretchingFactor)

    }

    private fun startConversion() {
        // If a converter exists and is not RELEASED, a repeated command 1 only calls
        // onConversionAlreadyStarted; a released converter is replaced by a new one.
        converter?.let { presentConverter ->
            if(presentConverter.status != Audio2VideoConverter.Status.RELEASED) {
                onConversionAlreadyStarted()
                return
            }
        }

        val converterBuilder = getConverterBuilder()

        // Receives the stored path or URI as it stands, which is null if message 403 never
        // arrived.
        val inputAudioDataProvider = SourceFromFile(this, audioSourceFilePathOrUri)

        converterBuilder.apply {
            // Registered before initializeBuilder so that it is already in place when the builder
            // reports a provided bitmap; the converter is built and started inside it.
            setOnBitmapProvided {
                try {
                    converter = build(inputAudioDataProvider) as Audio2VideoConverter
                    converter?.start()
                } catch(e: Exception) {
                    // Any exception from building or starting goes to onErrorStartingConversion,
                    // which ends the service.
                    e.printStackTrace()
                    onErrorStartingConversion()
                }
            }

            initializeBuilder()

            // Without a video track no bitmap is awaited, so the converter is built and started
            // here directly.
            if(! withVideoTrack) {
                initializeBuilder()
                try {
                    converter = build(inputAudioDataProvider) as Audio2VideoConverter
                    converter?.start()
                } catch(e: Exception) {
                    e.printStackTrace()
                    onErrorStartingConversion()
                }
            }
        }
    }

    private fun onErrorStartingConversion() {
        // Posted to the main looper so the toast is shown from the main thread, whatever thread
        // calls this.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(this, "An error occurred", Toast.LENGTH_LONG).show()
        }
        // STOP_FOREGROUND_REMOVE exists from API 24; earlier releases use the deprecated boolean
        // form, where true also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
    }

    protected fun informClientOnConversionEnd() {
        val msg = Message()
        // Code 101 carries no payload and tells the bound client that the audio has ended.
        msg.what = 101
        sendMessageToClient(msg)
    }

    /**
     * May return null; it receives the video width and whichever image sources the client sent.
     */
    protected abstract fun getBitmapProvider(imageWidth: Int, imageFilePath: String?, @DrawableRes imageResourceId: Int?, imageBitmap: Bitmap?): BitmapProvider?

    private fun getNotificationProgressManager() : NotificationProgressManager {
        val notificationAttribute = getNotificationAttributes()
        // The builder gets the channel id "id"; only on API 26 and later does
        // NotificationProgressManager also receive the channel parameters.
        val notificationBuilder = NotificationCompat.Builder(this, "id")

        notificationBuilder.apply {
            setSmallIcon(notificationAttribute.notificationIconId)
            // Green light, 500 ms on and 100 ms off.
            setLights(Color.GREEN, 500, 100)
            setCategory(NotificationCompat.CATEGORY_PROGRESS)
            // From API 33 the notification is shown at once as a foreground-service notification
            // and is marked ongoing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                setOngoing(true)
            }
        }

        // Notification channels exist only from API 26, so only that branch passes the channel id,
        // name and description.
        val notificationProgressManager : NotificationProgressManager =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                NotificationProgressManager(this, notificationAttribute.notificationId, notificationBuilder,
                    notificationAttribute.channelParameters.id, notificationAttribute.channelParameters.name,
                    notificationAttribute.channelParameters.description, notificationAttribute.appearanceAttributes)
            } else {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                NotificationProgressManager(this, notificationAttribute.notificationId, notificationBuilder,
                    notificationAttribute.appearanceAttributes)
            }
        notificationProgressManager.setPeriod(150)
        // When the notification is cancelled, the service leaves the foreground and removes the
        // notification, but this handler does not call stopSelf.
        notificationProgressManager.setOnNotificationCancelled {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(Service.STOP_FOREGROUND_REMOVE)
            } else {
                @Suppress("DEPRECATION")
                stopForeground(true)
            }
        }

        val serviceType = getServiceType()
        // API 29 added the foreground service type parameter, so the value from getServiceType is
        // passed only there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            notificationProgressManager.startForeGround(this, serviceType)
        } else {
            notificationProgressManager.startForeGround(this)
        }

        return notificationProgressManager
    }

    /**
     * Null is accepted; getConverterBuilder replaces it with DummyOnCommandListener.
     */
    protected abstract fun getOnCommandListener() : OnCommandListener?

    protected abstract fun onConversionAlreadyStarted()
    /**
     * Passed to the builder as onErrorProvidingBitmap; unlike a start error, the base class
     * neither shows a toast nor stops the service for it.
     */
    protected abstract fun onErrorProvidingBitmap()

}
