/*
 * Runs an audio encode alongside a video track and shuts them down in a fixed order.
 * configureEncoderComponents configures both muxers and starts the muxer through the audio media
 * writer. startThreads then launches an audio input thread when audio is not already encoded, plus
 * one audio output thread and one video output thread. Video frames are written from the audio
 * side: the observer on the audio samples buffer writer writes every due video frame before each
 * progress update. A CountDownLatch shared by the two output threads makes the video output wait
 * for the audio output to stop before it stops its own writer with true.
 */
package com.obdatec.mediaprocessing.model.encoderprocessmanager

import android.os.SystemClock
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter
import com.obdatec.mediacodec.model.codec.InputBufferManager
import com.obdatec.mediacodec.model.codec.StreamObserver
import com.obdatec.mediacodec.model.exception.CodecException
import com.obdatec.mediacodec.model.mediamuxer.InputBufferUnavailableException
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxerConfigurator
import com.obdatec.mediacodec.model.mediamuxer.UnexpectedBehaviourException
import com.obdatec.mediaprocessing.model.MediaWriter
import com.obdatec.mediaprocessing.model.encodermanager.EncoderProcessManager
import com.obdatec.mediaprocessing.model.encodermanager.EndOfStreamSignaler
import com.obdatec.utility.StoppableRunnable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class WithVideoTrackEncoderProcessManager(
        private val audioComponents: AudioEncoderProcessComponents,
        private val videoComponents: VideoEncoderProcessComponents
) : EncoderProcessManager {

    /**
     * Holds the last observer given to setStreamObserver; the init block fills it, so
     * configureEncoderComponents can reinstall it once configuration is done.
     */
    private var streamObserver: StreamObserver? = null

    /**
     * Ignores every callback; it is the default observer and is also used while the muxers are
     * configured.
     */
    private class DummyStreamObserver : StreamObserver {
        override fun onEndOfStreamReached(totalBytesGetter: TotalNumberOfBytesProcessedGetter?, bytesWritten: Int) {
        }

        override fun update(
                totalBytesGetter: TotalNumberOfBytesProcessedGetter?,
                bytesWritten: Int,
                presentationTimeInMicroseconds: Long
        ) {
        }

    }

    init {
        setDummyStreamObserver()
    }

    private fun setDummyStreamObserver() {
        setStreamObserver(DummyStreamObserver())
    }

    @Throws(CodecException::class)
    override fun configureEncoderComponents() {
        // A plain dummy, not wrapped, so configuring the muxers triggers no video frame writes;
        // the saved observer is wrapped and reinstalled once both muxers are configured.
        audioComponents.audioSamplesBufferWriter.setObserver(DummyStreamObserver())
        // A failure in either muxer, whether it returns false or throws one of the two exceptions
        // caught in configureMuxer, aborts with a CodecException before the muxer is started.
        val success = configureMuxer(audioComponents.muxerConfigurator)
        if (!success)
            throw CodecException("Unable to configure the muxer")
        val videoSuccess = configureMuxer(videoComponents.muxerConfigurator)
        if (!videoSuccess)
            throw CodecException("Unable to configure the muxer")
        streamObserver?.let { setStreamObserver(it) }
        if (streamObserver == null) setDummyStreamObserver()
        // The muxer is started only through the audio media writer, after both tracks have been
        // configured.
        audioComponents.mediaWriter.startMuxer()
    }

    @Throws(CodecException::class)
    private fun configureMuxer(muxerConfigurator: MediaMuxerConfigurator): Boolean {
        return try {
            muxerConfigurator.configureMuxer()
        } catch (e: InputBufferUnavailableException) {
            e.printStackTrace()
            false
        } catch (e: UnexpectedBehaviourException) {
            e.printStackTrace()
            false
        }
    }

    override fun startEncoderThreads(audioEndOfStreamSignaler: EndOfStreamSignaler, onStop: () -> Unit) {
        startThreads(audioEndOfStreamSignaler, onStop)
    }

    /**
     * Wraps the observer so that every audio progress update first writes the video frames that
     * are due; the caller's observer sees only the forwarded calls.
     */
    override fun setStreamObserver(streamObserver: StreamObserver) {
        this.streamObserver = streamObserver
        audioComponents.audioSamplesBufferWriter.setObserver(
                WriteVideoFrameStreamObserver(streamObserver, videoComponents.videoFrameWriter, videoComponents.isDataWrittenAsynchronously)
        )
    }

    class WriteVideoFrameStreamObserver(
            val streamObserver: StreamObserver,
            val videoFrameWriter: ForAudioStreamVideoFrameWriter,
            val isDataWrittenAsynchronously: Boolean) : StreamObserver {

        // Writes every pending video frame before forwarding the audio progress
        override fun update(totalBytesGetter: TotalNumberOfBytesProcessedGetter?, bytesWritten: Int, presentationTimeInMicroseconds: Long) {
            // Passes the running audio byte total and -1 to the frame writer and writes frames
            // until it reports none due, which keeps video in step with the audio bytes processed.
            // A null getter throws here through the !! operator.
            while (videoFrameWriter.isVideoFrameToBeWritten(totalBytesGetter!!.getTotalNumberOfBytes(), -1))
                videoFrameWriter.writeVideoFrame(isDataWrittenAsynchronously)
            streamObserver.update(totalBytesGetter, bytesWritten, presentationTimeInMicroseconds)
        }

        override fun onEndOfStreamReached(totalBytesGetter: TotalNumberOfBytesProcessedGetter?, bytesWritten: Int) {
            streamObserver.onEndOfStreamReached(totalBytesGetter, bytesWritten)
        }
    }

    /**
     * Releases the video frame writer, then the audio resources, then stops the audio writer with
     * false and the video writer with true, the same flags the output threads pass.
     */
    override fun forceReleaseResources() {
        videoComponents.videoFrameWriter.releaseResources()
        audioComponents.releaseAudioResources.invoke()
        audioComponents.mediaWriter.stopAndReleaseResources(false)
        videoComponents.mediaWriter.stopAndReleaseResources(true)
    }

    private fun startThreads(audioEndOfStreamSignaler: EndOfStreamSignaler, onStop: () -> Unit) {
        // Releases the video frame writer before running the caller's onStop; only the video
        // output thread gets this callback.
        val stopEncoders = addReleaseVideoResourcesToOnStop(onStop)
        // Default used when audio is already encoded and no input thread runs: the audio output
        // thread's stop then releases audio and tells the video frame writer that the audio stream
        // ended.
        var onStopInputThread: (() -> Unit) = {
            audioComponents.releaseAudioResources()
            videoComponents.videoFrameWriter.onEndOfAudioStream()
        }
        if (! audioComponents.audioAlreadyEncoded) {
            // The input thread performs both steps itself when it ends, so they are cleared here
            // to avoid running them twice.
            onStopInputThread = {}
            val inputBufferRunnable = InputBufferRunnable(
                    audioEndOfStreamSignaler,
                    audioComponents.inputBufferManager,
                    audioComponents.releaseAudioResources,
                    videoComponents.videoFrameWriter::onEndOfAudioStream
            )
            inputBufferRunnable.setRunThread(true)
            Thread(inputBufferRunnable).start()
        }
        // Counted down when the audio output thread stops; the video output waits on it
        val latchForMediaWriterRelease = CountDownLatch(1)
        // The audio output never stops its writer with true; its stop listener runs the
        // input-thread cleanup and then counts the latch down so the video output can proceed.
        val audioOutputRunnable = getOutputRunnable(
                audioEndOfStreamSignaler,
                audioComponents.mediaWriter,
                false,
                isMediaMuxerReadyToBeStopped = { false },
                onStop = { onStopInputThread(); latchForMediaWriterRelease.countDown() },
        )
        val audioOutputThread = Thread(audioOutputRunnable, "audio output")
        // Because waitMediaMuxerToBeStopped is non-null, OutputRunnable takes the latch path and
        // the isAlive check is not consulted. The await result is ignored, so after 5000 ms the
        // video writer stops even if audio has not.
        val videoOutputRunnable = getOutputRunnable(
                videoComponents.videoFrameWriter.videoEndOfStreamSignaler,
                videoComponents.mediaWriter,
                true,
                isMediaMuxerReadyToBeStopped = audioOutputThread::isAlive,
                stopEncoders,
                waitMediaMuxerToBeStopped = {
                    latchForMediaWriterRelease.await(5000L, TimeUnit.MILLISECONDS)
                }
        )
        val videoOutputThread = Thread(videoOutputRunnable, "video output")
        // Audio output starts first, but the order in which the threads stop is enforced by the
        // latch, not by start order.
        audioOutputThread.start()
        videoOutputThread.start()
    }

    private fun addReleaseVideoResourcesToOnStop(onStop: () -> Unit): () -> Unit {
        return {
            val stopEncoders = {
                videoComponents.videoFrameWriter.releaseResources()
            }
            stopEncoders.invoke()
            onStop()
        }

    }

    class InputBufferRunnable(
            val audioEndOfStreamSignaler: EndOfStreamSignaler,
            val inputBufferManager: InputBufferManager,
            val releaseAudioResources: (() -> Unit),
            val onEndOfAudioStream: (() -> Unit)

    ) : StoppableRunnable() {
        /**
         * Keeps feeding input until the audio end of stream has reached the output, not just the
         * input. It then signals end of audio to the video frame writer before releasing the audio
         * resources.
         */
        override fun runWhileTrue() {
            while (!audioEndOfStreamSignaler.isEndOfStreamReachedToTheOutput()) {
                inputBufferManager.writeInputData()
            }
            onEndOfAudioStream.invoke()
            releaseAudioResources.invoke()
            stopThread()
        }
    }

    class OutputRunnable(
            val endOfStreamSignaler: EndOfStreamSignaler,
            val mediaWriter : MediaWriter,
            val stopMediaMuxer: Boolean,
            val isMediaMuxerReadyToBeStopped: () -> Boolean,
            val waitMediaMuxerToBeStopped: (() -> Unit)? = null
    ) : StoppableRunnable() {
        /**
         * Drains the writer until its end of stream reaches the output. With stopMediaMuxer false
         * it stops with false at once. With true it first waits, either through the given wait
         * lambda or by polling isMediaMuxerReadyToBeStopped every 200 ms, and then stops with
         * true.
         */
        override fun runWhileTrue() {
            while (!endOfStreamSignaler.isEndOfStreamReachedToTheOutput()) {
                mediaWriter.advance()
            }
            if (stopMediaMuxer) {
                if (waitMediaMuxerToBeStopped == null) {
                    while (!isMediaMuxerReadyToBeStopped())
                        SystemClock.sleep(200)
                    mediaWriter.stopAndReleaseResources(true)
                } else {
                    waitMediaMuxerToBeStopped.invoke()
                    mediaWriter.stopAndReleaseResources(true)
                }
            } else
                mediaWriter.stopAndReleaseResources(false)
            stopThread()
        }
    }

    /**
     * Drives both writers from one thread. While audio is unfinished, each pass advances audio
     * once, and advances video once as well if video is also unfinished. It then drains the
     * remaining video.
     */
    class FileWriterRunnable(
            val audioEndOfStreamSignaler: EndOfStreamSignaler,
            val videoEndOfStreamSignaler: EndOfStreamSignaler,
            val audioMediaWriter : MediaWriter,
            val videoMediaWriter : MediaWriter

    ) : StoppableRunnable() {
        override fun runWhileTrue() {
            while (!audioEndOfStreamSignaler.isEndOfStreamReachedToTheOutput()) {
                audioMediaWriter.advance()
                if (!videoEndOfStreamSignaler.isEndOfStreamReachedToTheOutput())
                    videoMediaWriter.advance()
            }
            while (!videoEndOfStreamSignaler.isEndOfStreamReachedToTheOutput()) {
                videoMediaWriter.advance()
            }
            // The audio writer is stopped with false before the video writer is stopped with true,
            // the same order forceReleaseResources uses.
            audioMediaWriter.stopAndReleaseResources(false)
            videoMediaWriter.stopAndReleaseResources(true)
            stopThread()
        }
    }

    /**
     * Builds a FileWriterRunnable whose stop listener calls onStop; endOfStreamSignaler serves as
     * the audio signaler, while the video signaler comes from the video frame writer.
     */
    private fun getOutputRunnable(endOfStreamSignaler: EndOfStreamSignaler, onStop: () -> Unit): Runnable {
        val fileWriterRunnable = FileWriterRunnable(
                endOfStreamSignaler,
                videoComponents.videoFrameWriter.videoEndOfStreamSignaler,
                audioComponents.mediaWriter,
                videoComponents.mediaWriter,
        )
        fileWriterRunnable.setOnStartingAndStopping(object : StoppableRunnable.OnStartingAndStopping {
            override fun onStart(run: StoppableRunnable) {}
            override fun onStop(run: StoppableRunnable) {
                onStop()
            }
        })
        fileWriterRunnable.setRunThread(true)
        return fileWriterRunnable
    }

    /**
     * Wraps an OutputRunnable with a stop listener that calls onStop, and sets its run flag before
     * any thread is created for it.
     */
    private fun getOutputRunnable(
            endOfStreamSignaler: EndOfStreamSignaler,
            mediaWriter: MediaWriter,
            stopMediaMuxer: Boolean,
            isMediaMuxerReadyToBeStopped: () -> Boolean,
            onStop: () -> Unit,
            waitMediaMuxerToBeStopped: (() -> Unit)? = null
    ): Runnable {
        val outputRunnable = OutputRunnable(
                endOfStreamSignaler,
                mediaWriter,
                stopMediaMuxer,
                isMediaMuxerReadyToBeStopped,
                waitMediaMuxerToBeStopped
        )
        outputRunnable.setOnStartingAndStopping(object : StoppableRunnable.OnStartingAndStopping {
            override fun onStart(run: StoppableRunnable) {}
            override fun onStop(run: StoppableRunnable) {
                onStop()
            }
        })
        outputRunnable.setRunThread(true)
        return outputRunnable
    }
}
