package com.obdatec.feature.useroptions.android.model

import android.app.Activity
import com.obdatec.dataaccess.model.StoragePosition
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserOptionsRulesTest {

    @Test
    fun theChosenStoragePositionAndAudioFileReachTheNextScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SetFileDestinationAndAudioSourceManager(activity, Activity::class.java).apply {
            audioSource = AudioSource.FILE
            fileSourceAddress = "/music/song.mp3"
        }.onFileDestinationProvided("song", "Music/", "Movies/", StoragePosition.PRIVATE)
        val options = UserOptionsIntentExtractor(shadowOf(activity).nextStartedActivity, UserOptionsDefaultValues(
            displayName = "", relativePathForAudio = "", relativePathForVideo = "", imageUri = null, imageFilePath = null, imageResourceId = null))
        assertEquals(StoragePosition.PRIVATE, options.storagePosition)
        assertEquals("Music/", options.relativePath)
        assertEquals("/music/song.mp3", options.audioSourceFileAddress)
    }
}
