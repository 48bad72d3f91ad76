/*
 * Runs OPFileCopyingService through FileCopyServiceStarter and a MessageBasedServiceClient, as the
 * main screen does, copying cache files into a Saved folder in filesDir. copy() registers a
 * listener that keeps the latest progress bundle, collects the title of notification 5 on each
 * progress message and flags the end of the job. One test copies two real files and one missing
 * path, then checks contents, counts, the notification title and that the service stopped itself
 * and removed its notification. The other triggers the notification's Stop action and expects the
 * partial copy to leave no file behind.
 */
package com.cymeza.opusplayer3.filecopying

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.obdatec.feature.filecopying.android.FileCopyJobConfig
import com.obdatec.feature.filecopying.android.OutputDirKind
import com.obdatec.feature.filecopying.android.service.FileCopyServiceStarter
import com.obdatec.feature.filecopying.android.service.FileCopyingOnServiceMessageListener
import com.obdatec.mediacodec.MediaDevice
import com.obdatec.utility.android.services.MessageBasedServiceClient
import com.obdatec.utility.android.services.hostService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OPFileCopyingServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val destination = File(app.filesDir, "Saved")
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val titles = mutableListOf<CharSequence>()
    private var progress = Bundle()
    private var ended = false

    /**
     * Each byte holds its index, wrapping every 256, so a copy that shifted or dropped data would
     * not compare equal.
     */
    private fun file(name: String, size: Int) = File(app.cacheDir, name).apply { writeBytes(ByteArray(size) { it.toByte() }) }

    /** Starts a copy job as the main screen does, noting what the client and the notification show. */
    private fun copy(vararg sources: String) = hostService(OPFileCopyingService::class.java) {
        val client = MessageBasedServiceClient(app, Looper.getMainLooper(), OPFileCopyingService::class.java)
        val starter = FileCopyServiceStarter(client, FileCopyJobConfig(sources.toList(), destination.path, OutputDirKind.FILE_DIRECTORY))
        client.setOnServiceMessageListener(object : FileCopyingOnServiceMessageListener() {
            override fun onCopyingProcessProgress(progressData: Bundle) {
                progress = progressData
                // The title is read while progress arrives, because the notification is gone once
                // the job ends, as the first test checks.
                notifications.getNotification(5)?.let { titles.add(it.extras.getCharSequence(Notification.EXTRA_TITLE)!!) }
            }
            override fun onCopyingProcessEnded() { ended = true }
            override fun onCopyingProcessError(errorMessage: String) = Unit
        })
        starter.start()
    }

    @Test
    fun copiesTheFilesIntoTheDestinationFolder() {
        val song = file("song.mp3", 1_000_000)
        val photo = file("photo.jpg", 2_000)
        // gone.mp3 is never created, so only two of the three sources can be copied; the job still
        // ends and reports 2 files copied.
        val service = copy(song.path, File(app.cacheDir, "gone.mp3").path, photo.path)
        MediaDevice.waitUntil { ended }
        assertArrayEquals(song.readBytes(), File(destination, "song.mp3").readBytes())
        assertArrayEquals(photo.readBytes(), File(destination, "photo.jpg").readBytes())
        assertEquals(2, progress.getInt("prog_files_copied"))
        // The first progress title counts all three sources, the missing one included.
        assertTrue(titles.first().startsWith("0/3 files copied - "))
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(null, notifications.getNotification(5))
    }

    @Test
    fun theNotificationsStopActionStopsTheCopy() {
        // The file is made large so that the copy is still running when the Stop action arrives.
        val song = file("song.mp3", 8_000_000)
        val service = copy(song.path)
        MediaDevice.waitUntil { notifications.getNotification(5) != null }
        val stop = notifications.getNotification(5).actions.single { it.title == "Stop" }
        // The action's PendingIntent is unwrapped to its saved Intent and passed straight to
        // onStartCommand, as a tap would deliver it.
        service.onStartCommand(shadowOf(stop.actionIntent).savedIntent, 0, 2)
        MediaDevice.waitUntil { ended }
        assertFalse(File(destination, "song.mp3").exists())
        // Fewer bytes than the source confirm the copy was cut short rather than finished and then
        // removed.
        assertTrue(progress.getLong("prog_bytes_copied") < song.length())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
