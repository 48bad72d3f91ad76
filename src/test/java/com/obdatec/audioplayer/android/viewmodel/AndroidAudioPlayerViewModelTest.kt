package com.obdatec.audioplayer.android.viewmodel

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.obdatec.audioplayer.android.adapter.AudioPlayerWithCoroutineAdapter.Status
import com.obdatec.mediacodec.MediaDevice
import com.obdatec.utility.AudioTime
import com.obdatec.utility.file.SourceFromFile
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class AndroidAudioPlayerViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val written = AtomicInteger().also { w -> ShadowAudioTrack.addAudioDataListener { _, data, _ -> w.addAndGet(data.size) } }

    private fun viewModel(withTimeStretching: Boolean, onEnd: () -> Unit = {}): AndroidAudioPlayerViewModel {
        val file = MediaDevice.audioFile(context.cacheDir, 4)
        return AndroidAudioPlayerViewModel(InitializationParameters(source = SourceFromFile(context, file.path),
            duration = AudioTime(4000), onCodecError = {}, onEndOfAudioReached = onEnd, withTimeStretching = withTimeStretching))
    }

    @Test
    fun playsAFileAndMovesThroughItsStatuses() {
        val player = viewModel(false)
        player.setTime(500)
        MediaDevice.waitUntil { player.currentTimeInMilliseconds.value == 500L && player.status.value == Status.READY }
        player.play()
        MediaDevice.waitUntil { player.status.value == Status.PLAYING && player.currentTimeInMilliseconds.value > 500 }
        assertTrue(written.get() > 0)
        player.pause()
        MediaDevice.waitUntil { player.status.value == Status.PAUSED }
        player.stop()
        MediaDevice.waitUntil { player.currentTimeInMilliseconds.value == 0L && player.status.value == Status.PAUSED }
    }

    private fun samplesPlayedAtTempo(tempo: Double): Int {
        written.set(0)
        var ended = false
        val player = viewModel(true) { ended = true }
        player.setTimeStretchingFactor(tempo)
        player.play()
        MediaDevice.waitUntil { ended }
        player.release()
        return written.get()
    }

    @Test
    fun aFasterTempoSendsFewerSamplesToTheAudioTrack() {
        val normal = samplesPlayedAtTempo(1.0)
        val faster = samplesPlayedAtTempo(2.0)
        assertTrue("$faster at tempo 2 vs $normal at tempo 1", faster < normal * 0.7)
    }
}
