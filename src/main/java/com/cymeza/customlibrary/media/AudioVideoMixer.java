/*
 * Encodes audio and video through two MediaWriter instances that share one MediaMuxerWrapper
 * writing a single MPEG-4 file, and drives them through a small state machine. The constructor
 * builds the muxer and both writers (INITIALIZED). configure attaches the BufferWriters and starts
 * the codecs and the muxer (CONFIGURED). start launches four worker threads (STARTED), pause and
 * resume flip their run flags, stop tears everything down (STOPPED), and reset rebuilds the muxer
 * and writers for a new path. Every transition holds the single-permit statusModifier and throws
 * IllegalStateException from the wrong state. Each stream has an input process that feeds its
 * encoder and an output process that drains it to the file, and automaticStopCallback fires once
 * all four have finished.
 */
package com.cymeza.customlibrary.media;

import com.obdatec.mediacodec.android.utility.MediaFormatAudioWrapper;
import com.obdatec.mediacodec.android.utility.MediaFormatVideoWrapper;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaMuxer;

import com.cymeza.customlibrary.StoppableRunnable;

import java.io.IOException;
import java.util.concurrent.Semaphore;

public class AudioVideoMixer {

    /**
     * Both writers share the one muxer. doStop sets them to null and reset recreates them.
     */
    protected MediaWriter audioWriter, videoWriter;
    /**
     * These are kept so that configure can accept null for a writer that is already set, and so
     * that WritingProcesses can hand them to the input processes.
     */
    protected BufferWriter audioBufferWriter, videoBufferWriter;
    protected AutomaticStopCallback automaticStopCallback;
    protected OnStopCallback onStopCallback;
    protected AudioVideoParameters audioVideoParameters;
    protected MediaMuxerWrapper muxer;
    protected WritingProcesses writingProcesses;
    /**
     * One permit, taken uninterruptibly by every public transition and released in finally, even
     * when the transition throws. Semaphore is not reentrant, so code that already holds the
     * permit must not call another transition.
     */
    protected Semaphore statusModifier;
    /**
     * Always one of the AU_VI_MIXER_* codes. It is only changed while statusModifier is held.
     */
    protected int mixerStatus;

    /**
     * These state codes are numbered from -1 to 3. getState turns them into names for exception
     * messages.
     */
    protected final static int AU_VI_MIXER_STOPPED = -1;
    protected final static int AU_VI_MIXER_INITIALIZED = 0;
    protected final static int AU_VI_MIXER_CONFIGURED = 1;
    protected final static int AU_VI_MIXER_STARTED = 2;
    protected final static int AU_VI_MIXER_PAUSED = 3;

    public void setAutomaticStopCallback(AutomaticStopCallback automaticStopCallback) {
        this.automaticStopCallback = automaticStopCallback;
    }

    public void setOnStopCallback(OnStopCallback onStopCallback) {
        this.onStopCallback = onStopCallback;
    }

    /**
     * The muxer is created first because both writers take it in their constructors. The
     * parameters object is kept by reference, so changes made to it later take effect at the next
     * reset.
     */
    public AudioVideoMixer(String fileOutput, AudioVideoParameters audioVideoParameters) throws IOException {
        this.audioVideoParameters = audioVideoParameters;
        this.statusModifier = new Semaphore(1);
        this.initMuxer(fileOutput);
        this.initVideoWriter();
        this.initAudioWriter();
        this.mixerStatus = AU_VI_MIXER_INITIALIZED;
    }


    private void initMuxer(String fileOutput) throws IOException {
        this.muxer = new MediaMuxerWrapper(fileOutput,
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Builds an H.264 ("video/avc") format from the stored parameters. The anonymous filter
     * classifies a codec as software when its name begins with "OMX.google".
     */
    private void initVideoWriter() throws IOException {
        MediaFormatVideoWrapper mediaFormatVideoWrapper = new MediaFormatVideoWrapper("video/avc",
                this.audioVideoParameters.video_width, this.audioVideoParameters.video_height);
        mediaFormatVideoWrapper.setColorFormat(this.audioVideoParameters.video_color_format);
        mediaFormatVideoWrapper.setFrameRate(this.audioVideoParameters.video_frame_rate);
        mediaFormatVideoWrapper.setKeyFrameInterval(this.audioVideoParameters.video_key_frame_interval_sec);
        mediaFormatVideoWrapper.setBitRate(this.audioVideoParameters.video_bit_rate);
        mediaFormatVideoWrapper.setMaxInputSize(this.audioVideoParameters.video_max_inp_buf_size);
        this.videoWriter = new MediaWriter(mediaFormatVideoWrapper, new SoftwareCodecFilter() {
            @Override
            public boolean isSoftwareCodec(MediaCodecInfo mediaCodecInfo) {
                return mediaCodecInfo.getName().startsWith("OMX.google");
            }
        }, this.muxer);
    }

    /**
     * Builds an AAC format from the sample rate, channel count and bit rate. Unlike the video
     * writer, no software-codec filter is passed here.
     */
    private void initAudioWriter() throws IOException {
        MediaFormatAudioWrapper mediaFormatWrapper = new MediaFormatAudioWrapper(MediaFormatAudioWrapper.MIME_TYPE_AAC,
                audioVideoParameters.audio_sample_rate,
                audioVideoParameters.audio_number_of_channels);
        mediaFormatWrapper.setBitRate(audioVideoParameters.audio_bit_rate);
        this.audioWriter = new MediaWriter(mediaFormatWrapper, this.muxer);
    }

    /**
     * The field and the writer are both updated, because WritingProcesses later reads the field
     * and not the writer.
     */
    protected void setAudioBufferWriter(BufferWriter audioBufferWriter) {
        this.audioBufferWriter = audioBufferWriter;
        this.audioWriter.setBufferWriter(audioBufferWriter);
    }

    protected void setVideoBufferWriter(BufferWriter videoBufferWriter) {
        this.videoBufferWriter = videoBufferWriter;
        this.videoWriter.setBufferWriter(videoBufferWriter);
    }

    /**
     * A null argument keeps the writer that was set earlier. For example, configure(null, v)
     * succeeds if an audio writer was already set, but throws if none was. The state advances to
     * CONFIGURED only when doConfigure returns normally. Any exception it throws propagates and
     * leaves the state at INITIALIZED.
     */
    public void configure(BufferWriter audioBufferWriter, BufferWriter videoBufferWriter) throws IllegalStateException, MediaWriter.EOFReachedException, MediaWriter.InputBufferUnavailableException, MediaWriter.UnexpectedBehaviourException {
        try {
            this.statusModifier.acquireUninterruptibly();
            if (this.mixerStatus == AU_VI_MIXER_INITIALIZED) {

                if (audioBufferWriter == null && this.audioBufferWriter == null) {
                    throw new IllegalStateException("An audio buffer writer is needed.");
                }
                if (videoBufferWriter == null && this.videoBufferWriter == null) {
                    throw new IllegalStateException("A video buffer writer is needed.");
                }

                if (audioBufferWriter != null) {
                    this.setAudioBufferWriter(audioBufferWriter);
                }
                if (videoBufferWriter != null) {
                    this.setVideoBufferWriter(videoBufferWriter);
                }
                this.doConfigure();
                this.mixerStatus = AU_VI_MIXER_CONFIGURED;
            } else {
                throw new IllegalStateException("The AudioVideoMixer is not in the initialized state. Current state: " + this.getState());
            }
        } finally {
            this.statusModifier.release();
        }
    }

    /**
     * Any code outside the five known states is rendered as the decimal text of Integer.MIN_VALUE.
     */
    private String getState() {
        switch (this.mixerStatus) {
            case AU_VI_MIXER_INITIALIZED:
                return "INITIALIZED";
            case AU_VI_MIXER_STARTED:
                return "STARTED";
            case AU_VI_MIXER_PAUSED:
                return "PAUSED";
            case AU_VI_MIXER_STOPPED:
                return "STOPPED";
            case AU_VI_MIXER_CONFIGURED:
                return "CONFIGURED";
            default:
                return String.valueOf(Integer.MIN_VALUE);
        }
    }

    /**
     * Order: both codecs are started, both writers' configureMuxer run, and only then is the muxer
     * started. The readiness checks come last, once the muxer is running.
     */
    private void doConfigure() throws IllegalStateException, MediaWriter.EOFReachedException, MediaWriter.InputBufferUnavailableException, MediaWriter.UnexpectedBehaviourException {
        this.videoWriter.start();
        this.audioWriter.start();
        this.audioWriter.configureMuxer();
        this.videoWriter.configureMuxer();
        this.muxer.start();
        this.audioWriter.checkMediaWriterReady();
        this.videoWriter.checkMediaWriterReady();
    }



    /**
     * Building WritingProcesses starts all four threads before this method returns. The listeners
     * receive each stream's progress updates.
     */
    public void start(WritingProcessListener audioListener, WritingProcessListener videoListener) throws IllegalStateException {
        try {
            this.statusModifier.acquireUninterruptibly();
            if (this.mixerStatus == AU_VI_MIXER_CONFIGURED) {
                this.writingProcesses = new WritingProcesses(audioListener, videoListener);
                this.mixerStatus = AU_VI_MIXER_STARTED;
            } else {
                throw new IllegalStateException("This AudioVideoMixer is not in configured state. Current state: " + this.getState());
            }
        } finally {
            this.statusModifier.release();
        }


    }

    /**
     * Clears the run flag of each process that has not yet finished. Finished processes are null
     * and are skipped.
     */
    public void pause() throws IllegalStateException {
        try {
            this.statusModifier.acquireUninterruptibly();
            if (this.mixerStatus == AU_VI_MIXER_STARTED) {
                this.writingProcesses.pauseProcesses();
                this.mixerStatus = AU_VI_MIXER_PAUSED;
            } else {
                throw new IllegalStateException("This AudioVideoMixer is not running. Current state: " + this.getState());
            }
        } finally {
            this.statusModifier.release();
        }

    }

    /**
     * Sets the run flag again on the same process objects; no new threads are created.
     */
    public void resume() throws IllegalStateException {
        try {
            this.statusModifier.acquireUninterruptibly();
            if (this.mixerStatus == AU_VI_MIXER_PAUSED) {
                this.writingProcesses.startProcesses();
                this.mixerStatus = AU_VI_MIXER_STARTED;
            } else {
                throw new IllegalStateException("This AudioVideoMixer is not in paused state. Current state: " + this.getState());
            }
        } finally {
            this.statusModifier.release();
        }
    }

    /**
     * Allowed only from STARTED or PAUSED. onStopCallback runs while the permit is still held and
     * before the state becomes STOPPED. If doStop or the callback throws, the state is not
     * changed.
     */
    public void stop() throws IllegalStateException {
        try {
            this.statusModifier.acquireUninterruptibly();
            if (this.mixerStatus == AU_VI_MIXER_PAUSED || this.mixerStatus == AU_VI_MIXER_STARTED) {
                this.doStop();
                if (this.onStopCallback != null) {
                    this.onStopCallback.onStop();
                }
                this.mixerStatus = AU_VI_MIXER_STOPPED;
            } else {
                throw new IllegalStateException("This AudioVideoMixer is not in started state. Current state: " + this.getState());
            }
        } finally {
            this.statusModifier.release();
        }
    }

    /**
     * Asks all four processes to stop, then polls up to 10 times at 100 ms. It therefore waits at
     * most about one second before tearing down, whether or not every process has reported done.
     * The audio writer is stopped first, then the video writer, then the muxer. All are nulled,
     * which is why reset has to rebuild them.
     */
    private void doStop() {
        this.writingProcesses.stopProcesses();
        int i = 0;
        while (!this.writingProcesses.areAllProcessesDone() && i < 10) {
            i++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.writingProcesses = null;
        this.audioWriter.stop();
        this.videoWriter.stop();
        this.muxer.stop();
        this.audioWriter = null;
        this.videoWriter = null;
        this.muxer = null;
    }

    /**
     * Valid only after stop. It rebuilds the muxer and writers from the same parameters for the
     * new output path. The buffer-writer fields are not cleared here.
     */
    public void reset(String fileOutput) throws IllegalStateException, IOException {
        try {
            this.statusModifier.acquireUninterruptibly();
            if (this.mixerStatus == AU_VI_MIXER_STOPPED) {
                this.initMuxer(fileOutput);
                this.initVideoWriter();
                this.initAudioWriter();
                this.mixerStatus = AU_VI_MIXER_INITIALIZED;
            } else {
                throw new IllegalStateException("This AudioVideoMixer is not in uninitialized state. Current state: " + this.getState());
            }
        } finally {
            this.statusModifier.release();
        }

    }

    /**
     * Owns the four runnables for one recording. Each process's onStop nulls its own field under
     * stopCallbackSemaphore, and the last one to finish triggers the automatic stop.
     */
    private class WritingProcesses {

        /**
         * Declared volatile because they are written inside onStop callbacks and read by doStop's
         * polling loop and by the try-again listeners.
         */
        private volatile InputWritingProcess audioInputProcess, videoInputProcess;
        private volatile OutputWritingProcess audioOutputProcess, videoOutputProcess;
        /**
         * Ensures that automaticStopCallback is reported at most once per recording.
         */
        private volatile boolean alreadyStopped = false;
        private Semaphore stopCallbackSemaphore;

        /**
         * Run flags are set and stop callbacks installed before any thread starts. This way a
         * process that finishes immediately still clears its field.
         */
        public WritingProcesses(WritingProcessListener audioListener, WritingProcessListener videoListener) {

            this.audioInputProcess = new InputWritingProcess(audioWriter, audioListener, audioBufferWriter, true);
            this.videoInputProcess = new InputWritingProcess(videoWriter, videoListener, videoBufferWriter, true);
            this.audioOutputProcess = new OutputWritingProcess(audioWriter, true);
            this.videoOutputProcess = new OutputWritingProcess(videoWriter, true);

            this.stopCallbackSemaphore = new Semaphore(1);
            this.startProcesses();
            this.setStoppingCallbacks();
            this.startThreads();
        }

        private void startThreads() {
            new Thread(this.audioInputProcess, AudioVideoMixer.this.toString() + " mixer audio input").start();
            new Thread(this.videoInputProcess, AudioVideoMixer.this.toString() + " mixer video input").start();
            new Thread(this.audioOutputProcess, AudioVideoMixer.this.toString() + " mixer audio output").start();
            new Thread(this.videoOutputProcess, AudioVideoMixer.this.toString() + " mixer video output").start();
        }

        public void startProcesses() {
            this.startProcess(this.audioInputProcess);
            this.startProcess(this.videoInputProcess);
            this.startProcess(this.audioOutputProcess);
            this.startProcess(this.videoOutputProcess);
        }

        private void startProcess(StoppableRunnable process) {
            if (process != null) {
                process.setRunThread(true);
            }
        }

        public void pauseProcesses() {
            this.pauseProcess(this.audioInputProcess);
            this.pauseProcess(this.videoInputProcess);
            this.pauseProcess(this.audioOutputProcess);
            this.pauseProcess(this.videoOutputProcess);
        }

        private void pauseProcess(StoppableRunnable process) {
            if (process != null) {
                process.setRunThread(false);
            }
        }

        public void stopProcesses() {
            this.stopProcess(this.audioInputProcess);
            this.stopProcess(this.videoInputProcess);
            this.stopProcess(this.audioOutputProcess);
            this.stopProcess(this.videoOutputProcess);
        }

        public void stopProcess(StoppableRunnable process) {
            if (process != null) {
                process.stopThread();
            }
        }

        /**
         * The audio and video input processes and both output processes each get an onStop that
         * nulls their own field and then calls checkProcesses. The output processes also get
         * try-again listeners.
         */
        private void setStoppingCallbacks() {
            this.audioInputProcess.setOnStartingAndStopping(new StoppableRunnable.OnStartingAndStopping() {
                @Override
                public void onStart(StoppableRunnable runnableObj) {

                }

                @Override
                public void onStop(StoppableRunnable runnableObj) {
                    try {
                        stopCallbackSemaphore.acquireUninterruptibly();
                        audioInputProcess = null;
                        checkProcesses();
                    } finally {
                        stopCallbackSemaphore.release();
                    }
                }
            });
            this.videoInputProcess.setOnStartingAndStopping(new StoppableRunnable.OnStartingAndStopping() {
                @Override
                public void onStart(StoppableRunnable runnableObj) {

                }

                @Override
                public void onStop(StoppableRunnable runnableObj) {
                    try {
                        stopCallbackSemaphore.acquireUninterruptibly();
                        videoInputProcess = null;
                        checkProcesses();
                    } finally {
                        stopCallbackSemaphore.release();
                    }
                }
            });
            this.audioOutputProcess.setOnStartingAndStopping(new StoppableRunnable.OnStartingAndStopping() {
                @Override
                public void onStart(StoppableRunnable runnableObj) {

                }

                @Override
                public void onStop(StoppableRunnable runnableObj) {
                    try {
                        stopCallbackSemaphore.acquireUninterruptibly();
                        audioOutputProcess = null;
                        checkProcesses();
                    } finally {
                        stopCallbackSemaphore.release();
                    }
                }
            });
            // Counts INFO_TRY_AGAIN_LATER results only after the audio input process has finished.
            // On the sixth such result (count > 5) it stops the audio output thread. The count
            // never resets.
            this.audioOutputProcess.setOnTryAgainListener(new OnTryAgainListener() {
                int count = 0;

                @Override
                public void onTryAgain() {
                    if (audioInputProcess == null) {
                        count++;
                    }
                    if (count > 5) {
                        audioOutputProcess.stopThread();
                    }
                }
            });
            this.videoOutputProcess.setOnStartingAndStopping(new StoppableRunnable.OnStartingAndStopping() {
                @Override
                public void onStart(StoppableRunnable runnableObj) {

                }

                @Override
                public void onStop(StoppableRunnable runnableObj) {
                    try {
                        stopCallbackSemaphore.acquireUninterruptibly();
                        videoOutputProcess = null;
                        checkProcesses();
                    } finally {
                        stopCallbackSemaphore.release();
                    }
                }
            });
            // Same rule for the video stream. Once video input is done, six try-again results stop
            // the video output thread.
            this.videoOutputProcess.setOnTryAgainListener(new OnTryAgainListener() {
                int count = 0;

                @Override
                public void onTryAgain() {
                    if (videoInputProcess == null) {
                        count++;
                    }
                    if (count > 5) {
                        videoOutputProcess.stopThread();
                    }
                }
            });

        }

        /**
         * Runs under stopCallbackSemaphore. alreadyStopped is set only if the callback returns
         * without an IllegalStateException. If it throws, the exception is printed and the flag
         * stays false.
         */
        private void checkProcesses() {
            if (this.areAllProcessesDone() && !alreadyStopped) {
                try {
                    if (AudioVideoMixer.this.automaticStopCallback != null) {
                        AudioVideoMixer.this.automaticStopCallback.stopAutomatically();
                    }
                    alreadyStopped = true;
                } catch (IllegalStateException exc) {
                    exc.printStackTrace();
                }
            }
        }

        /**
         * True once every one of the four fields has been nulled by its onStop callback.
         */
        public boolean areAllProcessesDone() {
            return this.audioInputProcess == null && this.audioOutputProcess == null && this.videoInputProcess == null && this.videoOutputProcess == null;
        }
    }

    /**
     * Each iteration drains one encoder output buffer into the file. outputDone is set when the
     * returned flags include BUFFER_FLAG_END_OF_STREAM.
     */
    private class OutputWritingProcess extends StoppableRunnable {
        private MediaWriter mediaWriter;
        private OnTryAgainListener onTryAgainListener;
        private boolean outputDone = false;
        private boolean stopAutomatically;

        public OutputWritingProcess(MediaWriter mediaWriter, boolean stopAutomatically) {
            this.mediaWriter = mediaWriter;
            this.stopAutomatically = stopAutomatically;
        }

        public void setOnTryAgainListener(OnTryAgainListener onTryAgainListener) {
            this.onTryAgainListener = onTryAgainListener;
        }

        /**
         * A fresh BufferInfo is used on each pass. After the end-of-stream flag is seen, the next
         * pass stops the thread if stopAutomatically is set; otherwise the loop keeps running and
         * does nothing.
         */
        @Override
        public void runWhileTrue() {
            if (!this.outputDone) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int index = this.mediaWriter.writeDataOnFile(bufferInfo);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    this.outputDone = true;
                }
                // The listener is told only when writeDataOnFile returns INFO_TRY_AGAIN_LATER.
                // Other negative codes are not reported.
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER && this.onTryAgainListener != null) {
                    this.onTryAgainListener.onTryAgain();
                }
            } else if (this.stopAutomatically) {
                this.stopThread();
            }
        }
    }

    /**
     * Called from checkProcesses when all four processes are done, while stopCallbackSemaphore is
     * held.
     */
    public interface AutomaticStopCallback {
        void stopAutomatically();
    }

    /**
     * Called by stop while statusModifier is held, so it must not call any mixer transition.
     */
    public interface OnStopCallback {
        void onStop();
    }

    /**
     * Called by an output process each time draining returns INFO_TRY_AGAIN_LATER.
     */
    public interface OnTryAgainListener {
        void onTryAgain();
    }

}
