package com.obdatec.feature.audio2video.android.builder

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.obdatec.feature.audio2video.model.Audio2VideoConverter
import com.obdatec.feature.audio2video.model.Audio2VideoConverterController
import com.obdatec.feature.audio2video.presenter.AudioConverterStatusObserver
import com.obdatec.mediacodec.MediaDevice
import com.obdatec.mediacodec.RecordingShadowMediaMuxer
import com.obdatec.mediacodec.ReselectingShadowMediaExtractor
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.mediaprocessing.android.model.videodata.BitmapProvider
import com.obdatec.mediaprocessing.model.encodermanager.EncoderTimeObserver
import com.obdatec.mediaprocessing.model.encodermanager.PrintLnOnCommandListener
import com.obdatec.utility.file.SourceFromFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.atomic.AtomicLong

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ReselectingShadowMediaExtractor::class, RecordingShadowMediaMuxer::class])
class DefaultConverterBuilderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val audioBytes = AtomicLong()
    private val videoBytes = AtomicLong()
    private val progress = mutableListOf<Long>()
    private var completed = false

    /** Builds and starts the converter the way the conversion service does. */
    private fun convert(withVideoTrack: Boolean, seconds: Int = 1, started: (Audio2VideoConverterController) -> Unit = {}): File {
        RecordingShadowMediaMuxer.samples.clear()
        val audio = MediaDevice.audioFile(context.cacheDir, seconds, MediaFormat.MIMETYPE_AUDIO_MPEG)
        MediaDevice.addVideoEncoders(audioBytes, videoBytes)
        val image = object : BitmapProvider {
            override fun isProvidedAsynchronously() = true
            override fun getBitmap(): Bitmap? = null
            override fun getBitmapAsynchronously(onBitmapProvided: (Bitmap) -> Unit, onErrorCreatingBitmap: () -> Unit) {
                Handler(Looper.getMainLooper()).post { onBitmapProvided(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)) }
            }
        }
        val output = File(context.cacheDir, "video.mp4")
        val source = SourceFromFile(context, audio.path)
        val builder = DefaultConverterBuilder(AudioVideoParameters(), DEFAULT_BUFFER_TIMEOUT_IN_MICROSECONDS,
            PrintLnOnCommandListener(), output.path, image, {}, context.cacheDir, withVideoTrack)
        builder.setAudio2VideoConverterStatusObserver(object : AudioConverterStatusObserver {
            override fun onStatusChange(newStatus: Audio2VideoConverter.Status) = Unit
            override fun onAudioConverterStopped() { completed = true }
        }).setTimeObserver(object : EncoderTimeObserver {
            override fun update(currentTimeInMilliseconds: Long) { progress.add(currentTimeInMilliseconds) }
            override fun onEndOfAudioReached() = Unit
        }).setWithTimeStretching(false, 1.0)
        builder.setOnBitmapProvided { builder.build(source).start() }
        builder.initializeBuilder()
        if (!withVideoTrack) builder.build(source).apply { start() }.let(started)
        MediaDevice.waitUntil { completed }
        assertTrue(progress.last() >= seconds * 1000 - 100)
        return output
    }

    @Test
    fun turnsAudioAndAnImageIntoAVideo() {
        val video = convert(true)
        assertTrue(audioBytes.get() > 0 && videoBytes.get() > 0)
        assertEquals(audioBytes.get() + videoBytes.get(), video.length())
        // The audio and video threads write in turn, and each track keeps its own evenly spaced times.
        for (track in 0L..1L) {
            val steps = RecordingShadowMediaMuxer.samples.filter { it[0] == track }.map { it[1] }.zipWithNext { a, b -> b - a }
            assertTrue("track $track: $steps", steps.isNotEmpty() && steps.max() - steps.min() <= 1)
        }
    }

    @Test
    fun writesOnlyTheAudioTrackWithoutVideo() {
        val video = convert(false)
        assertEquals(0, videoBytes.get())
        assertEquals(audioBytes.get(), video.length())
    }

    @Test
    fun aPausedConversionReadsNoMoreAudioUntilResumed() {
        convert(false, seconds = 10) { converter ->
            converter.pause()
            Thread.sleep(1000)
            assertTrue("${audioBytes.get()} bytes of 960000 read while paused", audioBytes.get() < 480000)
            converter.resume()
        }
    }
}
