/*
 * Adapts the generic file-copying foreground service to this app by building, for each copy job,
 * the collaborators the base class asks for. These are a byte source built from the job's source
 * list, an output stream provider tied to the app's file-provider authority, a deleter, a size
 * provider, localized progress strings and notification settings. The base service drives the
 * copying itself. The stop action sends the given action string back to this same service.
 */
package com.cymeza.opusplayer3.filecopying

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import com.cymeza.opusplayer3.R
import com.obdatec.feature.filecopying.android.FileCopyJobConfig
import com.obdatec.feature.filecopying.android.deleters.GenericFileDeleter
import com.obdatec.feature.filecopying.android.filesizeproviders.GenericFileSizeProvider
import com.obdatec.feature.filecopying.android.outputstreamproviders.AndroidGenericOutputStreamProvider
import com.obdatec.feature.filecopying.android.providers.ListStringByteSourceProvider
import com.obdatec.feature.filecopying.android.service.FileCopyingService
import com.obdatec.feature.filecopying.model.FileSizeProvider
import com.obdatec.feature.filecopying.model.genericfilescopier.ByteSourceProvider
import com.obdatec.feature.filecopying.model.genericfilescopier.FileDeleter
import com.obdatec.feature.filecopying.model.genericfilescopier.GenericOutputStreamProvider
import com.obdatec.feature.filecopying.presenter.StringProvider
import com.obdatec.feature.filecopying.view.NotificationProgressObserver
import com.obdatec.utility.android.notifications.NotificationAttributes
import com.obdatec.utility.android.notifications.NotificationChannelParameters
import com.obdatec.utility.android.notifications.NotificationProgressManager

class OPFileCopyingService : FileCopyingService() {

    /**
     * The type passed when going to the foreground has to be one the manifest declares for this
     * service.
     */
    override fun getServiceType(): Int = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC

    override fun provideByteSourceProvider(config: FileCopyJobConfig): ByteSourceProvider
        = ListStringByteSourceProvider(this, config.sources)

    /**
     * Output streams are created from the job config through the file provider named by the app's
     * authority string.
     */
    override fun provideOutputStreamProvider(config: FileCopyJobConfig) : GenericOutputStreamProvider
        = AndroidGenericOutputStreamProvider(this, config, getString(R.string.file_provider_authority))

    override fun provideFileDeleter(config: FileCopyJobConfig): FileDeleter
        = GenericFileDeleter(this)

    override fun provideFileSizeProvider(config: FileCopyJobConfig): FileSizeProvider
        = GenericFileSizeProvider(this)

    /**
     * Returns a new anonymous provider on each call, and each getter reads its string resource
     * when called, so the text follows the current configuration.
     */
    override fun provideStringProvider(config: FileCopyJobConfig): StringProvider {
        return object : StringProvider {
            override fun getFilesCopied(): String = getString(com.obdatec.utility.R.string.files_copied)
            override fun getFileCopied(): String = getString(com.obdatec.utility.R.string.file_copied)
            override fun getCopiedkBString(): String = getString(com.obdatec.utility.R.string.kB_copied)
        }
    }

    /**
     * Fills the parameters in place. The channel id comes from the audio-saving resource, while
     * the name and description come from the file-copying ones.
     */
    private fun initNotificationChannelParameters(notificationChannelParameters: NotificationChannelParameters) {
        notificationChannelParameters.description = getString(R.string.notification_channel_description_file_copying)
        notificationChannelParameters.id = getString(R.string.notification_channel_id_audio_saving)
        notificationChannelParameters.name = getString(R.string.notification_channel_name_file_copying)
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every stop action from this service share one
     * PendingIntent whose intent is updated, and FLAG_IMMUTABLE stops the receiver from altering
     * it. Tapping Stop delivers the action to this service's onStartCommand.
     */
    override fun addStopActionToNotification(notificationObserver: NotificationProgressObserver, action: String) {
        val intent = Intent(this, OPFileCopyingService::class.java)
        intent.action = action
        val pendingIntent = PendingIntent.getService(
            this, 0 /*request code*/,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        notificationObserver.addAction(com.obdatec.audioplayer.R.drawable.stop_48px, "Stop", pendingIntent)
    }

    /**
     * Progress notifications show a percentage, with separate texts for the running, paused and
     * completed states.
     */
    private fun initNotificationAppearanceAttributes(appearanceAttributes: NotificationProgressManager.NotificationAppearanceAttributes) {
        with(appearanceAttributes) {
            progress_text = getString(com.obdatec.utility.R.string.copying_in_progress)
            with_percentage = true
            paused_text = getString(com.obdatec.utility.R.string.copying_paused)
            completed_text = getString(com.obdatec.utility.R.string.copying_completed)
        }
    }

    /**
     * Builds new attributes on every call and fills them through the two init helpers. With the
     * fixed notification id 5, each notification posted under it replaces the previous one.
     */
    override fun getNotificationAttributes(config: FileCopyJobConfig?): NotificationAttributes {
        val notificationAttributes = NotificationAttributes()
        notificationAttributes.appearanceAttributes = NotificationProgressManager.NotificationAppearanceAttributes()
        notificationAttributes.appearanceAttributes.let {
            initNotificationAppearanceAttributes(it)
        }
        notificationAttributes.channelParameters = NotificationChannelParameters()
        notificationAttributes.channelParameters.let {
            initNotificationChannelParameters(it)
        }
        notificationAttributes.notificationIconId = com.obdatec.utility.R.drawable.baseline_save_24
        notificationAttributes.notificationId = 5
        return notificationAttributes
    }

}
