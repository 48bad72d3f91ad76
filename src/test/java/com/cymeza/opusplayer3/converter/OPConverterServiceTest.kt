/*
 * Runs OPConverterService through its message-based client to turn an MPEG audio file and the
 * app's default video image into an MP4 file. Before each test a fresh audio file is written and
 * video encoders are registered with the test media device. ReselectingShadowMediaExtractor
 * replaces the platform extractor. request() builds a ConversionServiceStarter the way the main
 * screen does, and hostService hosts the service that the starter's call brings up. The tests
 * check the output file and the progress and completion notifications, and that a second start
 * while a conversion is running is refused with a toast.
 */
package com.cymeza.opusplayer3.converter

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.media.MediaFormat
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cymeza.opusplayer3.R
import com.obdatec.feature.audio2video.android.service.ConversionServiceStarter
import com.obdatec.mediacodec.MediaDevice
import com.obdatec.mediacodec.ReselectingShadowMediaExtractor
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.utility.android.services.MessageBasedServiceClient
import com.obdatec.utility.android.services.hostService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ReselectingShadowMediaExtractor::class])
class OPConverterServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val output = File(app.filesDir, "video.mp4")
    private lateinit var audio: File

    @Before
    fun device() {
        // The file goes to cacheDir and is rewritten before every test, so each conversion reads
        // its own input.
        audio = MediaDevice.audioFile(app.cacheDir, 1, MediaFormat.MIMETYPE_AUDIO_MPEG)
        MediaDevice.addVideoEncoders()
    }

    /** A conversion request as the main screen sends it. */
    private fun request(withVideoTrack: Boolean, onCompleted: () -> Unit) = ConversionServiceStarter(
        MessageBasedServiceClient(app, Looper.getMainLooper(), OPConverterService::class.java),
        AudioVideoParameters(), outputFilePath = output.path, imageFilePath = null,
        imageResourceId = R.drawable.op3_video_image, imageBitmap = null, withVideoTrack = withVideoTrack,
        withTimeStretching = false, audioSourceFilePathOrUri = audio.path, audioDurationInMilliseconds = 1000,
    ).apply { setOnConversionCompletedListener(onCompleted) }

    @Test
    fun turnsAnAudioFileAndAnImageIntoAVideo() {
        var completed = false
        val service = hostService(OPConverterService::class.java) { request(true) { completed = true }.startConversion() }
        MediaDevice.waitUntil { completed }
        assertTrue(output.length() > 0)
        // The last foreground notification belongs to the progress channel; the completed title is
        // then looked up separately on notification id 2.
        assertEquals("op_converter_channel progress", shadowOf(service).lastForegroundNotification.channelId)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2)
        assertEquals(app.getString(R.string.op_converter_service_completed), shown.extras.getCharSequence(Notification.EXTRA_TITLE))
    }

    @Test
    fun refusesASecondConversionWhileOneRuns() {
        var completed = false
        lateinit var starter: ConversionServiceStarter<OPConverterService>
        // starter is kept so that the same client can be asked again while its first conversion is
        // still running.
        hostService(OPConverterService::class.java) { starter = request(false) { completed = true }.apply { startConversion() } }
        starter.startConversion()
        // The refusal toast is awaited first, then the first job's completion, so the refused
        // request is shown not to cancel the conversion already underway.
        MediaDevice.waitUntil { ShadowToast.showedToast(app.getString(R.string.op_converter_service_conversion_already_started)) }
        MediaDevice.waitUntil { completed }
    }
}
