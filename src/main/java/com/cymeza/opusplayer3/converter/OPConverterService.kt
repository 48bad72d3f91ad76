/*
 * Runs audio-to-video conversion as a foreground service by overriding hooks of
 * AudioConverterService with this app's image source, messages, notification setup and service
 * type. A picture given as a file path, resource id or bitmap is wrapped in a BitmapScaler and
 * then in a ScaledBitmapProvider. If no scaler can be built, the provider is null. Start, pause,
 * resume, stop and error events each become a toast, posted through Utility with the shared
 * serviceScope. Notification attributes are built fresh on each request from resource strings and
 * the fixed NOTIFICATION_ID.
 */
package com.cymeza.opusplayer3.converter

import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.os.Build
import android.widget.Toast
import com.cymeza.opusplayer3.R
import com.obdatec.feature.audio2video.android.service.AudioConverterService
import com.obdatec.glidelibrary.BitmapScaler
import com.obdatec.glidelibrary.ScaledBitmapProvider
import com.obdatec.mediaprocessing.android.model.videodata.BitmapProvider
import com.obdatec.mediaprocessing.model.encodermanager.OnCommandListener
import com.obdatec.utility.android.Utility
import com.obdatec.utility.android.notifications.NotificationAttributes
import com.obdatec.utility.android.notifications.NotificationChannelParameters
import com.obdatec.utility.android.notifications.NotificationProgressManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class OPConverterService : AudioConverterService() {

    // Constants
    private val NOTIFICATION_ID = 2

    /**
     * Scope handed to every toast call in this class; the SupervisorJob keeps one failed child
     * coroutine from cancelling the scope or its other children.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun getBitmapProvider(
        imageWidth: Int,
        imageFilePath: String?,
        imageResourceId: Int?,
        bitmap: Bitmap?
    ): BitmapProvider? {
        // A null from getBitmapScaler, whether from missing input or a rejected argument, passes
        // straight through as a null provider; otherwise the scaler is wrapped.
        return getBitmapScaler(imageWidth, imageFilePath, imageResourceId, bitmap)?.let {
            ScaledBitmapProvider(bitmapScaler = it)
        }
    }

    override fun onErrorProvidingBitmap() {
        Utility.showTextOnMainDispatcher(this, serviceScope, R.string.op_converter_service_error_on_bitmap, Toast.LENGTH_LONG)
    }

    override fun onConversionAlreadyStarted() {
        Utility.showTextOnMainDispatcher(this, serviceScope, R.string.op_converter_service_conversion_already_started, Toast.LENGTH_LONG)
    }

    /**
     * Each call returns a new listener object; every callback only shows a short toast and changes
     * no state in this class.
     */
    override fun getOnCommandListener(): OnCommandListener {
        return object : OnCommandListener {
            override fun onStart() {
                Utility.showTextOnMainDispatcher(this@OPConverterService, serviceScope, R.string.op_converter_service_on_start, Toast.LENGTH_SHORT)
            }

            override fun onPause() {
                Utility.showTextOnMainDispatcher(this@OPConverterService, serviceScope, R.string.op_converter_service_on_pause, Toast.LENGTH_SHORT)
            }

            override fun onResume() {
                Utility.showTextOnMainDispatcher(this@OPConverterService, serviceScope, R.string.op_converter_service_on_resume, Toast.LENGTH_SHORT)
            }

            override fun onStop() {
                Utility.showTextOnMainDispatcher(this@OPConverterService, serviceScope, R.string.op_converter_service_on_stop, Toast.LENGTH_SHORT)
            }

        }
    }

    /**
     * Builds a new attributes object per call, so the channel and appearance strings are read from
     * resources each time and follow the current configuration.
     */
    override fun getNotificationAttributes(): NotificationAttributes {
        val notificationAttributes = NotificationAttributes()
        notificationAttributes.notificationId  = NOTIFICATION_ID
        notificationAttributes.notificationIconId = R.mipmap.ic_launcher_foreground
        notificationAttributes.channelParameters = getChannelParameters()
        notificationAttributes.appearanceAttributes = getNotificationAppearanceAttributes()
        return notificationAttributes
    }

    override fun getServiceType(): Int {
        // UPSIDE_DOWN_CAKE is API 34: on API 34 or lower the service declares the data-sync type,
        // and from API 35 it declares the media-processing type, which that release added. For
        // example, SDK 35 takes the else branch.
        return if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        } else {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING
        }
    }

    /**
     * Return the parameters for the notification's channel.
     *
     * @return the parameters for the notification's channel
     */
    private fun getChannelParameters(): NotificationChannelParameters {
        val channelParameters = NotificationChannelParameters()
        channelParameters.id = resources.getString(R.string.op_converter_service_notification_channel_id)
        channelParameters.name = resources.getString(R.string.op_converter_service_notification_channel_name)
        channelParameters.description = resources.getString(R.string.op_converter_service_notification_channel_description)
        return channelParameters
    }

    private fun getNotificationAppearanceAttributes(): NotificationProgressManager.NotificationAppearanceAttributes {
        val appearanceAttributes = NotificationProgressManager.NotificationAppearanceAttributes()
        appearanceAttributes.paused_text = resources.getString(R.string.op_converter_service_paused)
        appearanceAttributes.completed_text = resources.getString(R.string.op_converter_service_completed)
        appearanceAttributes.progress_text = resources.getString(R.string.op_converter_service_progress)
        appearanceAttributes.with_percentage = true

        return appearanceAttributes
    }

    /**
     * Picks exactly one image source in fixed priority: file path, then resource id, then bitmap,
     * so when both a path and a bitmap are given the bitmap is ignored. All three null gives null.
     * An IllegalArgumentException from a BitmapScaler constructor is printed and also turned into
     * null, so callers see a single failure value.
     */
    private fun getBitmapScaler(
        imageWidth: Int,
        imageFilePath: String?,
        imageResourceId: Int?,
        bitmap: Bitmap?
    ): BitmapScaler? {
        return try {
            if(imageFilePath != null) {
                BitmapScaler(this, imageFilePath, imageWidth, true)
            } else if(imageResourceId != null) {
                BitmapScaler(this, imageResourceId, imageWidth, true)
            } else if(bitmap != null) {
                BitmapScaler(this, bitmap, imageWidth, true)
            } else {
                null
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Called by the platform when a time-limited foreground service reaches its limit; after the
     * base class handles the event, stopSelf ends the service.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        stopSelf()
    }
}
