/*
 * Covers the image choice that SelectImageActivity offers before audio becomes a video. The first
 * test starts a plain activity as the main screen and lets SetFileDestinationAndAudioSourceManager
 * build the request, then feeds that started intent to SelectImageActivity. Asking for another
 * image shows a locked-feature dialog, and picking the default image sends an intent back to the
 * media list screen with the audio path, the video choice, the video folder and the default
 * image's resource id. The second test sends audio the way a sharing app does and checks that the
 * activity stays open and offers the choice.
 */
package com.cymeza.opusplayer3.useroptions

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.medialist.MediaListScreenActivity
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.feature.useroptions.android.model.AudioSource
import com.obdatec.feature.useroptions.android.model.SelectImageManager
import com.obdatec.feature.useroptions.android.model.SetFileDestinationAndAudioSourceManager
import com.obdatec.mediacodec.MediaDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectImageActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    @After
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theDefaultImageGoesBackToTheMainScreenAndACustomOneIsLocked() {
        val audio = MediaDevice.audioFile(app.cacheDir, 2)
        // The main screen asks for the image of a conversion of an audio file into a video.
        val mainScreen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The fields are set before onFileDestinationProvided, which starts SelectImageActivity
        // with them.
        SetFileDestinationAndAudioSourceManager(mainScreen, SelectImageActivity::class.java).apply {
            audioSource = AudioSource.FILE
            fileSourceAddress = audio.path
            fileSourceDurationInMilliseconds = 2000
            withVideoTrack = true
        }.onFileDestinationProvided("tone", "Music/OpusPlayer", "Movies/OpusPlayer", StoragePosition.PUBLIC)
        // The intent the manager started becomes the new activity's intent.
        val activity = Robolectric.buildActivity(SelectImageActivity::class.java, shadowOf(mainScreen).nextStartedActivity).setup().get()

        compose.onNodeWithText(app.getString(R.string.change_image)).performClick()
        compose.onNodeWithText(app.getString(R.string.feature_locked_title)).assertExists()
        // Closing the dialog leaves the default image as the only other clickable.
        compose.onNodeWithText(app.getString(R.string.close)).performClick()

        // onNode fails unless exactly one clickable node other than the change-image button
        // exists.
        compose.onNode(hasClickAction() and !hasText(app.getString(R.string.change_image))).performClick()
        val back = shadowOf(activity).nextStartedActivity
        assertEquals(MediaListScreenActivity::class.java.name, back.component!!.className)
        assertEquals(audio.path, back.getStringExtra(SetFileDestinationAndAudioSourceManager.FILE_SOURCE_ADDRESS_KEY))
        // Video is chosen because withVideoTrack was set.
        assertEquals(SetFileDestinationAndAudioSourceManager.VIDEO_SELECTED, back.getStringExtra(SetFileDestinationAndAudioSourceManager.AUDIO_OR_VIDEO_KEY))
        // The video folder is passed back rather than the audio one.
        assertEquals("Movies/OpusPlayer", back.getStringExtra(SetFileDestinationAndAudioSourceManager.RELATIVE_PATH_FOR_VIDEO_KEY))
        // getIntExtra falls back to 0, so a missing extra fails this check.
        assertEquals(R.drawable.op3_video_image, back.getIntExtra(SelectImageManager.RESOURCE_ID_KEY, 0))
    }

    @Test
    fun audioSharedByAnotherAppOffersTheImageChoice() {
        val audio = MediaDevice.audioFile(app.cacheDir, 2)
        // Another app shares the audio: its Uri comes in the stream extra, not as the intent's data.
        val shared = Intent(app, SelectImageActivity::class.java).setAction(Intent.ACTION_SEND)
            .setType("audio/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(audio))
        // The shared Uri comes only in EXTRA_STREAM; the intent carries no data.
        val activity = Robolectric.buildActivity(SelectImageActivity::class.java, shared).setup().get()

        compose.onNodeWithText(app.getString(R.string.change_image)).assertExists()
        // Not finishing means the activity accepted the shared audio.
        assertFalse(activity.isFinishing)
    }
}
