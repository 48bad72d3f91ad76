package com.obdatec.mediacodec

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.sin

/** The device side of the media tests: codecs in the codec list and the file's track in the extractor. */
object MediaDevice {
    fun addCodec(name: String, format: MediaFormat, encoder: Boolean) = ShadowMediaCodecList.addCodec(
        MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder).setCapabilities(
            CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(encoder).apply {
                if (format.getString(MediaFormat.KEY_MIME)!!.startsWith("video"))
                    setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar))
            }.build()
        ).build()
    )

    /**
     * The AAC and AVC encoders a conversion into a video needs (the shadow codec copies input to
     * output); each counts what it takes in [audioBytes] and [videoBytes].
     */
    fun addVideoEncoders(audioBytes: AtomicLong = AtomicLong(), videoBytes: AtomicLong = AtomicLong()) {
        for ((format, bytes) in listOf(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1) to audioBytes,
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48) to videoBytes)) {
            val name = format.getString(MediaFormat.KEY_MIME) + ".encoder"
            addCodec(name, format, true)
            ShadowMediaCodec.addEncoder(name, ShadowMediaCodec.CodecConfig(8192, 8192) { input, out ->
                bytes.addAndGet(input.remaining().toLong()); out.put(input) })
        }
    }

    /** A file of [seconds] of 48 kHz mono whose "decoded" PCM (the shadow codec copies input to output) is a sine. */
    fun audioFile(dir: File, seconds: Int, mime: String = MediaFormat.MIMETYPE_AUDIO_AAC): File {
        val aac = MediaFormat.createAudioFormat(mime, 48000, 1)
        addCodec("$mime.decoder", aac, false)
        val file = File(dir, "tone.m4a").apply { writeBytes(ByteArray(16)) }
        val pcm = ByteArray(seconds * 96000) { (sin(it / 2 * 0.05) * 100).toInt().toByte() }
        aac.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), aac, pcm)
        return file
    }

    /** Runs the main looper until [done] holds (the media jobs run on their own threads). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}

/** A device's extractor takes a second selectTrack of the selected track; Robolectric's throws. */
@Implements(android.media.MediaExtractor::class)
class ReselectingShadowMediaExtractor : ShadowMediaExtractor() {
    @Implementation
    override fun selectTrack(index: Int) {
        runCatching { unselectTrack(index) }
        super.selectTrack(index)
    }
}
