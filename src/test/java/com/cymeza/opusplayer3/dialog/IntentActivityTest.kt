/*
 * Opens IntentActivity with an ACTION_VIEW intent, as a file manager would, and checks both
 * outcomes. Before each test, storage and internet permissions are granted and the main looper is
 * drained; after each test it is drained again. The local waitUntil idles the main looper on every
 * poll, so main-thread work posted by the activity runs while the test waits. An audio file is
 * expected to reach the shadow AudioTrack and show its name. A text file is expected to raise the
 * no-audio-track toast and finish the activity.
 */
package com.cymeza.opusplayer3.dialog

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.cymeza.opusplayer3.R
import com.obdatec.mediacodec.MediaDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class IntentActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Lets the looper and the composition run until [done] holds. */
    private fun waitUntil(done: () -> Boolean) = compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    @Before
    fun grantReadPermissionAndIdle() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** What a file manager sends when the user opens [file] with this app. */
    private fun open(file: File, type: String) = Robolectric.buildActivity(IntentActivity::class.java,
        Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type)).setup()

    @Test
    fun anAudioFileOpenedFromAnotherAppIsShownAndPlayed() {
        // Counts the bytes written to any AudioTrack; a positive count means playback has begun,
        // not just that the file was loaded.
        val written = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> written.addAndGet(data.size) }
        val activity = open(MediaDevice.audioFile(app.cacheDir, 2), "audio/mp4").get()
        waitUntil { written.get() > 0 }
        compose.onNodeWithText("tone.m4a").assertExists()
        // The activity is finished by hand so its player does not keep running into the After
        // step.
        activity.finish()
    }

    @Test
    fun aFileThatIsNotAudioShowsTheAppsError() {
        val text = File(app.cacheDir, "notes.txt").apply { writeText("not audio") }
        val activity = open(text, "text/plain").get()
        // Any toast ends the wait, and the next line then checks that it is the no-audio-track
        // message.
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.no_audio_track_found), ShadowToast.getTextOfLatestToast())
        // The error also ends the activity, which is checked through isFinishing.
        assertTrue(activity.isFinishing)
    }
}
