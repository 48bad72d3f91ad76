/*
 * Drives one decoding pipeline made of a media extractor, a codec and an input buffer manager.
 * advance pushes one step of input through the manager; seekTo repositions the extractor, drains
 * pending codec output and tries to reset the extractor when the seek left no sample although the
 * time lies within the duration. advance, seekTo and release share the object's lock, so a seek
 * cannot overlap input writing or release.
 */
package com.obdatec.mediaprocessing.model;

import com.obdatec.mediacodec.model.codec.BufferInfo;
import com.obdatec.mediacodec.model.codec.InputBufferManager;
import com.obdatec.mediacodec.model.codec.MediaCodec;
import com.obdatec.mediacodec.model.codec.OutputBufferExtractor;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor;

import java.nio.ByteBuffer;

/**
 * Allows reading a media source.
 */
public class MediaReader {

    private static final int TIMEOUT_FOR_BUFFER_EXTRACTOR_IN_U_SECONDS = 20000;

    private MediaExtractor mediaExtractor;
    private MediaCodec mediaCodec;
    private InputBufferManager inputBufferManager;

    public MediaReader(MediaExtractor mediaExtractor,
                       MediaCodec mediaCodec,
                       InputBufferManager inputBufferManager) {
        this.mediaExtractor = mediaExtractor;
        this.mediaCodec = mediaCodec;
        this.inputBufferManager = inputBufferManager;
    }

    /**
     * Advances of one step by writing input data.
     *
     * @return the value returned by the input buffer manager
     */
    public synchronized int advance() throws CodecException {

        try {

            return inputBufferManager.writeInputData();

        } catch (Exception e) {

            e.printStackTrace();

            // A CodecException is rethrown unchanged; any other exception is wrapped, keeping only
            // its message.
            if (e instanceof CodecException)
                throw e;
            else
                throw new CodecException("An error occurred " + e.getMessage());
        }
    }

    /**
     * Allows positioning to the specified time.
     *
     * @param timeUSeconds time in microseconds.
     */
    public synchronized void seekTo(long timeUSeconds) throws CodecException {

        // Checked before seeking because the duration is read from the current sample track, which
        // can become -1 after the seek and would then report 0.
        boolean timeLessThanDuration = isTimeLessThanDuration(timeUSeconds);

        mediaExtractor.seekTo(timeUSeconds, 0);

        try {
            // A codec in the wrong state does not stop the seek; the exception is only printed.
            flushMediaCodecOutputBuffer(mediaCodec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // With a 10 s duration, a seek to 5 s that leaves no sample triggers a reset, while a seek
        // to 12 s is accepted as being past the end.
        if (mediaExtractor.getSampleTrackIndex() == -1 && timeLessThanDuration) {

            if (!mediaExtractor.tryToReset())
                throw new CodecException("Error occurred while setting time to " + timeUSeconds + " microseconds");
        }
    }

    /**
     * Returns true when the time is inside the media or the duration is not known.
     */
    private boolean isTimeLessThanDuration(long timeUSeconds) {

        long durationInUSeconds = getDurationInUSeconds();

        // 0 means unknown duration

        return durationInUSeconds <= 0 || durationInUSeconds > timeUSeconds;
    }

    private void flushMediaCodecOutputBuffer(MediaCodec mediaCodec) throws CodecException, IllegalStateException {

        OutputBufferExtractor outputBufferExtractor = new OutputBufferExtractor(mediaCodec, TIMEOUT_FOR_BUFFER_EXTRACTOR_IN_U_SECONDS);

        BufferInfo info = new BufferInfo();

        ByteBuffer outputBuffer;

        // Pulls and releases output buffers until the extractor returns null, waiting up to 20 ms
        // each time; on an exception the current buffer is released before rethrowing.
        do {

            try {

                outputBuffer = outputBufferExtractor.getOutputBuffer(info);

            } catch (Exception e) {

                outputBufferExtractor.releaseCurrentOutputBuffer();

                throw e;
            }


            outputBufferExtractor.releaseCurrentOutputBuffer();

        }
        while (outputBuffer != null);
    }

    /**
     * Returns the current sample time in microseconds
     *
     * @return the current sample time in microseconds
     */
    public long getCurrentSampleTimeInUSeconds() {
        return mediaExtractor.getSampleTime();
    }

    public synchronized void release() {
        // The codec is stopped before it is released.
        mediaCodec.stop();
        mediaCodec.release();

        mediaExtractor.release();
    }

    /**
     * Returns the duration of the media in microseconds.
     *
     * @return the duration in microseconds
     */
    public long getDurationInUSeconds() {

        int sampleTrackIndex = mediaExtractor.getSampleTrackIndex();

        // With no track selected it reports 0, which isTimeLessThanDuration treats as an unknown
        // duration.
        if (sampleTrackIndex >= 0)
            return mediaExtractor.getTrackDuration(sampleTrackIndex);
        else
            return 0;
    }

    public boolean isEndOfStreamReached() {
        return inputBufferManager.isEndOfStreamReached();
    }

    public void reset() {
        inputBufferManager.reset();
    }


}
