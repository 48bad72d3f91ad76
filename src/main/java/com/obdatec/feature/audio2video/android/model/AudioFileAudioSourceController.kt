package com.obdatec.feature.audio2video.android.model

import com.obdatec.mediacodec.model.codec.InputBufferExtractor
import com.obdatec.mediacodec.model.codec.InputBufferManager
import com.obdatec.mediacodec.model.codec.MediaCodec
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractorBufferWriter
import com.obdatec.mediaprocessing.model.MediaReader
import com.obdatec.mediaprocessing.model.encodermanager.AudioSourceController
import com.obdatec.utility.StoppableRunnable

/**
 * Reads audio from the extractor into the codec on a background thread. Without a codec, or when
 * asynchronous is false, no thread is made and start() and stop() do nothing.
 */
class AudioFileAudioSourceController(
    private val mediaCodec: MediaCodec?,

    private val mediaExtractor: MediaExtractor,

    private val asynchronous: Boolean = true,

    readCondition: MediaExtractorBufferWriter.ReadCondition? = null
) : AudioSourceController {

    // The reading thread, joined before the codec and extractor it uses are released
    private var readerThread: Thread? = null

    // Reading runs on its own thread only when a codec is given and asynchronous mode is on
    private val audioSourceRunnable: AudioSourceRunnable? = if (mediaCodec != null && asynchronous) {
        val mediaExtractorBufferWriter =
            MediaExtractorBufferWriter(mediaExtractor).apply {
                // The read condition is set only when one is given; otherwise the writer keeps its
                // own.
                readCondition?.let {
                    setReadCondition(it)
                }
            }
        // Each wait for a free codec input buffer is capped at
        // DEFAULT_BUFFER_TIMEOUT_IN_MICROSECONDS.
        val inputBufferExtractor =
            InputBufferExtractor(
                mediaCodec,
                DEFAULT_BUFFER_TIMEOUT_IN_MICROSECONDS
            )
        val inputBufferManager =
            InputBufferManager(
                inputBufferExtractor,
                mediaExtractorBufferWriter
            )
        val mediaReader =
            MediaReader(
                mediaExtractor,
                mediaCodec,
                inputBufferManager
            )
        AudioSourceRunnable(mediaReader)
            .apply {
                // The thread starts with its run flag off; start() and stop() only flip this flag.
                setRunThread(false)
                readerThread = Thread(this).apply { start() }

            }
    } else {
        null
    }

    override fun start() {
        audioSourceRunnable?.setRunThread(true)
    }

    override fun stop() {
        audioSourceRunnable?.setRunThread(false)
    }

    /**
     * releaseResources() is the only place the thread is stopped; stop() only clears the run flag.
     * The thread has ended before the codec and extractor are released.
     */
    override fun releaseResources() {
        audioSourceRunnable?.stopThread()
        readerThread?.join()
        mediaCodec?.stop()
        mediaCodec?.release()
        mediaExtractor.release()
    }

    private class AudioSourceRunnable(
        private val mediaReader: MediaReader
    ) : StoppableRunnable() {

        override fun runWhileTrue() {
            // Once the reader reports end of stream, or the run flag is cleared or the thread
            // stopped, this returns without advancing again.
            while (!mediaReader.isEndOfStreamReached && isThreadRunning() && isThreadAlive) {
                mediaReader.advance()
            }
        }

    }

}
