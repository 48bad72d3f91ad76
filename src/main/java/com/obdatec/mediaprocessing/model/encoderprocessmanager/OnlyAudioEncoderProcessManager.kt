/*
 * Runs an audio-only encode: configureEncoderComponents sets up and starts the muxer, then
 * startEncoderThreads launches a writer thread and, unless the audio is already encoded, an
 * input-feeding thread. Both loops poll the same EndOfStreamSignaler and exit once end-of-stream
 * has reached the output. The writer then stops the MediaWriter. Audio resources are released
 * either by the input thread or, for pre-encoded audio, by the output thread's stop callback.
 * forceReleaseResources tears both down at once.
 */
package com.obdatec.mediaprocessing.model.encoderprocessmanager

import com.obdatec.mediacodec.model.codec.InputBufferManager
import com.obdatec.mediacodec.model.codec.StreamObserver
import com.obdatec.mediacodec.model.exception.CodecException
import com.obdatec.mediacodec.model.mediamuxer.InputBufferUnavailableException
import com.obdatec.mediacodec.model.mediamuxer.UnexpectedBehaviourException
import com.obdatec.mediaprocessing.model.MediaWriter
import com.obdatec.mediaprocessing.model.encodermanager.EncoderProcessManager
import com.obdatec.mediaprocessing.model.encodermanager.EndOfStreamSignaler
import com.obdatec.utility.StoppableRunnable

class OnlyAudioEncoderProcessManager(val components : AudioEncoderProcessComponents) : EncoderProcessManager {

    @Throws(CodecException::class)
    override fun configureEncoderComponents() {

        // Stays false when either caught exception is thrown, so both failures end in the
        // CodecException below.
        var isMuxerConfigured = false


            try {
                isMuxerConfigured = components.muxerConfigurator.configureMuxer()
            } catch (e: InputBufferUnavailableException) {
                e.printStackTrace()
            } catch (e: UnexpectedBehaviourException) {
                e.printStackTrace()
            }

        if (!isMuxerConfigured) {
            throw CodecException("Unable to configure the muxer")
        }
        components.mediaWriter.startMuxer()
    }

    override fun startEncoderThreads(audioEndOfStreamSignaler: EndOfStreamSignaler, onStop: () -> Unit) {
        startThreads(audioEndOfStreamSignaler,onStop)
    }

    override fun setStreamObserver(streamObserver: StreamObserver) {
        components.audioSamplesBufferWriter.setObserver(streamObserver)
    }

    override fun forceReleaseResources() {
        components.releaseAudioResources()
        // Releases audio first, then stops the writer with true, unlike the normal end in
        // FileWriterRunnable, which uses the default argument.
        components.mediaWriter.stopAndReleaseResources(true)

    }

    private fun startThreads(endOfStreamSignaler: EndOfStreamSignaler,
                             onStop : () -> Unit) {

        // When the audio is already encoded, no input thread runs and the output thread releases the audio resources
        var outputOnStop = {}
        if(!components.audioAlreadyEncoded){
            components.inputBufferManager.let {
                val runnable = InputBufferRunnable(endOfStreamSignaler,it,components.releaseAudioResources)
                runnable.setRunThread(true)
                Thread(runnable).start()
                // With an input thread running, that thread releases the audio resources, so the
                // output stop callback only reports the stop.
                outputOnStop = {
                    onStop()
                }
            }
        }else{
            outputOnStop = {
            onStop()
            components.releaseAudioResources()
        }
        }

        val outputRunnable = getOutputRunnable(endOfStreamSignaler,outputOnStop)
        Thread(outputRunnable).start()
    }

    private fun getOutputRunnable(endOfStreamSignaler: EndOfStreamSignaler,
                                  onStop: () -> Unit) : Runnable{
        val runnable = FileWriterRunnable(endOfStreamSignaler, components.mediaWriter)
        // Only the stop event is forwarded to the given callback; starting does nothing.
        runnable.setOnStartingAndStopping(object: StoppableRunnable.OnStartingAndStopping {
            override fun onStop(run: StoppableRunnable) {
                onStop.invoke()
            }

            override fun onStart(run: StoppableRunnable)  = Unit


        })
        runnable.setRunThread(true)

        return runnable
    }

    class FileWriterRunnable(val endOfStreamSignaler: EndOfStreamSignaler,
                              val mediaWriter: MediaWriter) : StoppableRunnable() {
        override fun runWhileTrue() {

            // Keeps calling advance until the signaler reports end-of-stream at the output, then
            // stops the writer and ends the thread.
            while (!endOfStreamSignaler.isEndOfStreamReachedToTheOutput()){
                mediaWriter.advance()
            }
            mediaWriter.stopAndReleaseResources()
            stopThread()
        }

    }


    class InputBufferRunnable(val endOfStreamSignaler: EndOfStreamSignaler,
                              val inputBufferManager: InputBufferManager,
                              val releaseAudioResources: () -> Unit) : StoppableRunnable() {

        override fun runWhileTrue() {

            // Checks the same output end-of-stream condition as the writer, so input feeding stops
            // only when the output side is done.
            while(!endOfStreamSignaler.isEndOfStreamReachedToTheOutput()){
                inputBufferManager.writeInputData()
            }

            releaseAudioResources()
            stopThread()
        }
    }
}
