/*
 * Wraps an Android MediaCodec encoder that is filled by a BufferWriter and writes its encoded
 * output into a MediaMuxerWrapper, for either an audio or a video track. The calls run in this
 * order: start configures and starts the codec, and configureMuxer feeds input until the codec
 * reports its output format, then adds the track. checkMediaWriterReady is repeated until the
 * muxer reports started, then writeInputData and writeDataOnFile are called repeatedly, and stop
 * ends it. inputSemaphore guards the input side and outputSemaphore the output side, so the two
 * sides can run on separate threads while lifecycle calls hold both. mediaWriterStatus and EOF
 * carry the shared state between these calls.
 */
package com.cymeza.customlibrary.media;

import com.obdatec.mediacodec.android.utility.MediaFormatAudioWrapper;
import com.obdatec.mediacodec.android.utility.MediaFormatVideoWrapper;
import com.obdatec.mediacodec.android.utility.MediaFormatWrapper;
import android.media.MediaCodec;
import android.os.Bundle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

public class MediaWriter {

    /**
     * Single permits used as locks. Input methods take inputSemaphore and output draining takes
     * outputSemaphore. Methods that need both always take input before output.
     */
    protected Semaphore inputSemaphore;
    protected Semaphore outputSemaphore;
    protected InputWritingUpdater inputWritingUpdater;
    protected InputBufferProvider inputBufferProvider;
    protected OutputBufferProvider outputBufferProvider;
    protected BufferWriter bufferWriter;
    protected MediaCodec mMediaCodec;
    protected MediaFormatWrapper mMediaFormat;
    protected MediaMuxerWrapper mMediaMuxer;
    protected boolean isAudio;
    /**
     * Set once an end-of-stream buffer has been queued. After that the input loops stop and
     * configureMuxer throws EOFReachedException.
     */
    protected boolean EOF;
    /**
     * Half a second, passed to both buffer providers; OutputBufferProvider uses it as the
     * dequeueOutputBuffer timeout.
     */
    private static final long BUFFERS_TIME_OUT_US = 500000;

    /**
     * Lifecycle values: start moves -2 to -1, checkMediaWriterReady moves -1 to 0, and stop moves
     * either started value to 1.
     */
    public final int STATUS_UNINITIALIZED = -2;
    public final int STATUS_CODEC_STARTED = -1;
    public final int STATUS_STARTED       = 0;
    public final int STATUS_STOPPED       = 1;
    protected int mediaWriterStatus = STATUS_UNINITIALIZED;


    public void setInputWritingUpdater(InputWritingUpdater inputWritingUpdater) {
        this.inputWritingUpdater = inputWritingUpdater;
    }

    /**
     * Takes the muxer when it is not started yet. Otherwise the codec is released and
     * IllegalArgumentException is thrown.
     */
    private void setMuxer(final MediaMuxerWrapper muxer) throws IllegalArgumentException {
        try {
            muxer.checkStatus(new MediaMuxerWrapper.CheckStatusCallback() {
                @Override
                public void onMuxerStatus(int muxerStatus) {
                    // the muxer must be uninitialized (-2) or configured (-1)
                    if ((muxerStatus == -2) || (muxerStatus == -1))
                        mMediaMuxer = muxer;
                    else
                        throw new IllegalArgumentException("The muxer is already started.");

                }
            });
        } catch (IllegalArgumentException e) {
            // setMuxer runs after the codec has been created, so the codec is released before the
            // exception leaves the constructor.
            mMediaCodec.release();
            throw e;
        }
    }

    /**
     * Creates an audio encoder for the given format. If the muxer is already started, setMuxer
     * releases that codec and the constructor throws, so commonConstructor never runs.
     */
    public MediaWriter(MediaFormatAudioWrapper mAudioFormat, MediaMuxerWrapper muxer) throws IllegalArgumentException, IOException {

        EOF = false;
        mMediaCodec = MediaUtility.getAudioCodec(mAudioFormat, true);
        mMediaFormat = mAudioFormat;
        isAudio = true;

        setMuxer(muxer);

        commonConstructor();

    }

    /**
     * Same flow as the audio constructor, but the video codec is chosen with the given software
     * filter.
     */
    public MediaWriter(MediaFormatVideoWrapper mINVideoFormat, SoftwareCodecFilter softwareFilter, MediaMuxerWrapper muxer) throws IllegalArgumentException, IOException {

        EOF = false;
        mMediaCodec = MediaUtility.getVideoCodec(mINVideoFormat, true, softwareFilter);
        mMediaFormat = mINVideoFormat;
        isAudio = false;

        setMuxer(muxer);

        commonConstructor();

    }



    /**
     * Must run after mMediaCodec is assigned, because both buffer providers take the codec
     * reference when they are built.
     */
    private void commonConstructor() {
        initSemaphores();
        initBufferProviders();
    }

    private void initSemaphores() {
        this.inputSemaphore = new Semaphore(1);
        this.outputSemaphore = new Semaphore(1);
    }

    private void initBufferProviders() {
        this.inputBufferProvider = new InputBufferProvider(mMediaCodec, BUFFERS_TIME_OUT_US);
        this.outputBufferProvider = new OutputBufferProvider(mMediaCodec, BUFFERS_TIME_OUT_US);
    }


    public void setBufferWriter(BufferWriter bufferWriter) {
        this.bufferWriter = bufferWriter;
    }

    /**
     * Starts only from STATUS_UNINITIALIZED. If doStart throws or the wait for a semaphore is
     * interrupted, the status stays -2 and start can be tried again.
     */
    public void start() throws IllegalStateException {

        boolean inputAcquired = false;
        boolean outputAcquired = false;
        try {
            inputSemaphore.acquire();
            inputAcquired = true;
            outputSemaphore.acquire();
            outputAcquired = true;

            if (mediaWriterStatus != STATUS_UNINITIALIZED)
                throw new IllegalStateException("The media writer is not in the uninitialized state.");

            doStart();

            mediaWriterStatus = STATUS_CODEC_STARTED;

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (outputAcquired)
                outputSemaphore.release();
            if (inputAcquired)
                inputSemaphore.release();
        }

    }

    /**
     * Checks EOF before taking the semaphores. Returns false when bufferWriter had no data on its
     * first call, and true once the track has been added to the muxer.
     */
    public boolean configureMuxer() throws IllegalStateException, EOFReachedException, InputBufferUnavailableException, UnexpectedBehaviourException {


        if (EOF)
            throw new EOFReachedException();

        boolean inputAcquired = false;
        boolean outputAcquired = false;
        try {
            inputSemaphore.acquire();
            inputAcquired = true;
            outputSemaphore.acquire();
            outputAcquired = true;

            if (mediaWriterStatus != STATUS_CODEC_STARTED)
                throw new IllegalStateException("The media writer is not in codec started state.");

            return doConfigureMuxer();

        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputAcquired)
                outputSemaphore.release();
            if (inputAcquired)
                inputSemaphore.release();
        }

    }

    /**
     * Takes no semaphore. The one-element array lets the anonymous callback set the result, which
     * is read after checkStatus returns, so this reports true only when the callback ran during
     * that call.
     */
    public boolean checkMediaWriterReady() {

        final boolean[] result = {false};

        mMediaMuxer.checkStatus(new MediaMuxerWrapper.CheckStatusCallback() {
            @Override
            public void onMuxerStatus(int muxerStatus) {

                // the muxer reports 0 once it is started
                if (mediaWriterStatus == STATUS_CODEC_STARTED
                        && muxerStatus == 0) {

                    mediaWriterStatus = STATUS_STARTED;
                    result[0] = true;
                }

            }
        });

        return result[0];

    }

    /**
     * Allowed in both the codec-started and started states, so input can be fed while the muxer is
     * still starting. Returns the bytes queued, or 0 if interrupted.
     */
    public int writeInputData() throws IllegalStateException {

        boolean acquired = false;
        try {

            inputSemaphore.acquire();
            acquired = true;

            if (mediaWriterStatus != STATUS_CODEC_STARTED && mediaWriterStatus != STATUS_STARTED)
                throw new IllegalStateException("The codec is not started.");

            return doWriteInputData();

        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (acquired)
                inputSemaphore.release();
        }

    }

    /**
     * Takes only the output semaphore and checks no status. Returns 0 after writing one buffer,
     * the negative dequeue flag such as MediaCodec.INFO_TRY_AGAIN_LATER when none was ready, or
     * Integer.MIN_VALUE if interrupted.
     */
    public int writeDataOnFile(MediaCodec.BufferInfo info) {

        boolean acquired = false;
        try {
            outputSemaphore.acquire();
            acquired = true;

            return doWriteDataOnFile(info);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired)
                outputSemaphore.release();
        }

        return Integer.MIN_VALUE;

    }


    public void stop() throws IllegalStateException {

        boolean inputAcquired = false;
        boolean outputAcquired = false;
        try {
            inputSemaphore.acquire();
            inputAcquired = true;
            outputSemaphore.acquire();
            outputAcquired = true;

            if (mediaWriterStatus == STATUS_STARTED || mediaWriterStatus == STATUS_CODEC_STARTED) {

                // The codec is stopped and then released, so this writer cannot be started again.
                // From any other state the call throws and the status is left as it was.
                mMediaCodec.stop();
                mMediaCodec.release();

            } else
                throw new IllegalStateException("The codec is not started");

            mediaWriterStatus = STATUS_STOPPED;

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (outputAcquired)
                outputSemaphore.release();
            if (inputAcquired)
                inputSemaphore.release();
        }


    }


    /**
     * Taking inputSemaphore means EOF is read between writeInputData loops, never partway through
     * one. An interrupted wait returns false.
     */
    public boolean isEndOfInputStreamReached() {

        boolean acquired = false;
        try {
            inputSemaphore.acquire();
            acquired = true;

            return EOF;

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired)
                inputSemaphore.release();
        }

        return false;

    }


    /**
     * Picks the audio or video track by isAudio and hands the buffer back to the codec right after
     * writing. Until that release the provider keeps the index, so a later call would return the
     * same buffer.
     */
    private int doWriteDataOnFile(MediaCodec.BufferInfo info) {

        ByteBuffer outputBuffer = outputBufferProvider.getOutputBuffer(info);
        int indexOrFlag;

        if (outputBuffer != null) {
            if (isAudio)
                mMediaMuxer.writeAudioData(outputBuffer, info);
            else
                mMediaMuxer.writeVideoData(outputBuffer, info);

            outputBufferProvider.releaseCurrentOutputBuffer();

            indexOrFlag = 0;
        } else
            indexOrFlag = outputBufferProvider.getCurrentIndexOrFlag();

        // The provider refreshes its buffer array, and the flag is still returned to the caller.
        if (indexOrFlag == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            outputBufferProvider.onOutputBuffersChanged();
        }

        return indexOrFlag;

    }


    /**
     * Fills and queues input buffers until none is free within the timeout, end of stream has been
     * queued, or bufferWriter sets flags to -1 because it has no data now. Example: two 4096-byte
     * buffers followed by flags -1 return 8192.
     */
    private int doWriteInputData() {

        int bytesWritten = 0;
        ByteBuffer buffer = inputBufferProvider.getInputBuffer();

        while (buffer != null && !EOF) {

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            bufferWriter.writeBuffer(buffer, info);

            // The key-frame flag also triggers a sync-frame request and is then passed unchanged
            // to queueInputBuffer.
            if (info.flags == BufferWriter.BUFFER_FLAG_KEY_FRAME)
                requestKeyFrame();

            if (info.flags != -1) {

                if (info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    boolean isQueued = inputBufferProvider.queueInputBuffer(info.offset, info.size, info.presentationTimeUs, info.flags);
                    if (isQueued)
                        bytesWritten += info.size;

                    buffer = inputBufferProvider.getInputBuffer();

                } else {

                    // If the end-of-stream buffer is not queued, buffer and EOF stay unchanged, so
                    // the loop fills the same buffer again.
                    boolean isQueued = inputBufferProvider.queueInputBuffer(info.offset, info.size, info.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                    if (isQueued) {
                        bytesWritten += info.size;
                        EOF = true;
                    }
                }

                // The updater gets info.size whether or not the buffer was queued.
                if (inputWritingUpdater != null)
                    inputWritingUpdater.update(bufferWriter, info.size);

            } else
                break;

        }

        return bytesWritten;

    }

    /**
     * Asks the running encoder to produce a sync frame soon, through setParameters on the started
     * codec.
     */
    private void requestKeyFrame() {
        Bundle bundle = new Bundle();
        bundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mMediaCodec.setParameters(bundle);
    }

    private void doStart() throws MediaCodec.CodecException {
        // Configured with no surface and no crypto; the encode flag makes the codec an encoder.
        // configure has to come before start.
        mMediaCodec.configure(mMediaFormat.getMediaFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();

    }

    /**
     * Throws InputBufferUnavailableException when no input buffer is free at first. Otherwise it
     * loops until no buffer is free within the timeout or end of stream has been queued, then does
     * one output dequeue. Unlike doWriteInputData, this loop ignores the result of
     * queueInputBuffer.
     */
    private boolean doConfigureMuxer() throws InputBufferUnavailableException, UnexpectedBehaviourException, IllegalStateException, IllegalArgumentException {

        boolean inputDataEncoded = false;

        ByteBuffer buffer = inputBufferProvider.getInputBuffer();

        if (buffer == null)
            throw new InputBufferUnavailableException();

        while (buffer != null && !EOF) {

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            bufferWriter.writeBuffer(buffer, info);

            if (info.flags == BufferWriter.BUFFER_FLAG_KEY_FRAME)
                requestKeyFrame();

            if (info.flags == -1) {
                // no data yet: give up only if nothing was encoded, otherwise retry on the same buffer
                if (!inputDataEncoded)
                    return false;
            }

            else if (info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                inputDataEncoded = true;

                inputBufferProvider.queueInputBuffer(info.offset, info.size, info.presentationTimeUs, info.flags);

                if (inputWritingUpdater != null)
                    inputWritingUpdater.update(bufferWriter, info.size);

                buffer = inputBufferProvider.getInputBuffer();

            } else {
                inputDataEncoded = true;
                inputBufferProvider.queueInputBuffer(info.offset, info.size, info.presentationTimeUs, info.flags);
                if (inputWritingUpdater != null)
                    inputWritingUpdater.update(bufferWriter, info.size);
                EOF = true;
            }
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        ByteBuffer outputBuffer = outputBufferProvider.getOutputBuffer(info);

        // The first output event expected from the new encoder is INFO_OUTPUT_FORMAT_CHANGED, and
        // its format becomes the muxer track. Any other result, even an actual buffer, throws.
        if (outputBuffer == null && (outputBufferProvider.getCurrentIndexOrFlag() == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED))
            mMediaMuxer.addTrack(new MediaFormatWrapper(mMediaCodec.getOutputFormat()));

        else
            throw new UnexpectedBehaviourException("The codec did't return output changed.");

        return true;

    }

    /**
     * Inner non-static exceptions, so each one needs an enclosing MediaWriter instance to be
     * created.
     */
    public class InputBufferUnavailableException extends Exception {

        public InputBufferUnavailableException() {
            super("No input buffer is available");
        }

    }

    public class EOFReachedException extends Exception {

        public EOFReachedException() {
            super("End of file reached");
        }

    }

    public class UnexpectedBehaviourException extends Exception {

        public UnexpectedBehaviourException(String errorMessage) {
            super(errorMessage);
        }

    }

    /**
     * Called after bufferWriter fills each buffer, with that buffer's size.
     */
    public interface InputWritingUpdater {
        void update(BufferWriter bufferWriter, int writtenBytes);
    }

}
