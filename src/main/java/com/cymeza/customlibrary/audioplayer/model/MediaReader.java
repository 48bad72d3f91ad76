/*
 * Feeds the codec from the media extractor through an InputBufferManager and moves playback by
 * seeking the extractor and draining old decoded output. It also owns shutdown of both the codec
 * and the extractor. advance, seekTo and release are synchronized on this object, so input
 * writing, seeking and teardown never interleave. The getters are not synchronized and read the
 * extractor directly.
 */
package com.cymeza.customlibrary.audioplayer.model;

import com.cymeza.customlibrary.mediacodec.model.codec.BufferInfo;
import com.cymeza.customlibrary.mediacodec.model.codec.InputBufferManager;
import com.cymeza.customlibrary.mediacodec.model.codec.MediaCodec;
import com.cymeza.customlibrary.mediacodec.model.codec.OutputBufferExtractor;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;
import com.cymeza.customlibrary.mediacodec.model.mediaextractor.MediaExtractor;

import java.nio.ByteBuffer;

public class MediaReader {

    private MediaExtractor mediaExtractor;
    private InputBufferManager inputBufferManager;
    private com.cymeza.customlibrary.mediacodec.model.codec.MediaCodec mediaCodec;

    public MediaReader(MediaExtractor mediaExtractor, MediaCodec mediaCodec, InputBufferManager inputBufferManager) {
        this.mediaExtractor = mediaExtractor;
        this.mediaCodec = mediaCodec;
        this.inputBufferManager = inputBufferManager;
    }

    /**
     * Writes the next chunk of input through the input buffer manager and returns its count
     * unchanged. Any failure is logged; a CodecException is rethrown as is, while every other
     * exception, unchecked ones included, is wrapped in a new CodecException.
     */
    synchronized public int advance() throws CodecException {
        try {
            return inputBufferManager.writeInputData();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof CodecException)
                throw e;
            throw new CodecException("An error occurred " + e.getMessage());
        }
    }

    synchronized public void seekTo(long time) throws CodecException {
        // This check runs before seeking, because a seek past the end can leave no sample track,
        // which makes getDurationInUSeconds report 0 and any time look valid.
        boolean timeValid = isTimeLessThanDuration(time);
        mediaExtractor.seekTo(time, 0);
        try {
            // Drains decoded output left over from the old position. An IllegalStateException,
            // raised when the codec is not executing, is only logged so the seek still completes.
            flushMediaCodecOutputBuffer(mediaCodec);
        } catch (IllegalStateException ex) { //Not in executing
            ex.printStackTrace();
        }
        // A missing track counts as an error only for an in-range time: with a duration of
        // 10000000, a seek to 5000000 that loses the track triggers a reset, while a seek to
        // 12000000 does not.
        if (mediaExtractor.getSampleTrackIndex() == -1 && timeValid) //No sample track left
            if (!mediaExtractor.tryToReset()) //Try to restart the extractor
                throw new CodecException("Error occurred while setting time.");
    }

    /**
     * A duration of 0 or less counts as unknown and accepts every time.
     */
    private boolean isTimeLessThanDuration(long time) {
        long durationInUSeconds = getDurationInUSeconds();
        return (durationInUSeconds <= 0 || durationInUSeconds > time);
    }

    private static final int TIMEOUT_FOR_BUFFER_EXTRACTOR_IN_U_SECONDS = 20000;

    /**
     * Pulls and releases output buffers until the extractor returns null, and on failure the
     * current buffer is released before the exception propagates.
     */
    private void flushMediaCodecOutputBuffer(MediaCodec mediaCodec) throws CodecException, IllegalStateException {
        OutputBufferExtractor outputBufferExtractor = new OutputBufferExtractor(mediaCodec, TIMEOUT_FOR_BUFFER_EXTRACTOR_IN_U_SECONDS);
        BufferInfo bufferInfo = new BufferInfo();
        ByteBuffer outputBuffer;
        do {
            try {
                outputBuffer = outputBufferExtractor.getOutputBuffer(bufferInfo);
            } catch (Exception ex) {
                outputBufferExtractor.releaseCurrentOutputBuffer();
                throw ex;
            }
            outputBufferExtractor.releaseCurrentOutputBuffer();
        } while (outputBuffer != null);
    }


    public long getCurrentSampleTimeInUSeconds() {
        return mediaExtractor.getSampleTime();
    }

    /**
     * Stops the codec before releasing it, then releases the extractor, and the object lock keeps
     * this from overlapping advance or seekTo.
     */
    synchronized public void release() {
        mediaCodec.stop();
        mediaCodec.release();
        mediaExtractor.release();
    }

    /**
     * Returns 0 when the extractor has no current sample track.
     */
    public long getDurationInUSeconds() {
        int sampleTrackIndex = mediaExtractor.getSampleTrackIndex();
        if (sampleTrackIndex >= 0)
            return mediaExtractor.getTrackDuration(sampleTrackIndex);
        return 0;
    }

    public boolean isEndOfStreamReached() {
        return inputBufferManager.isEndOfStreamReached();
    }

    public void reset() {
        inputBufferManager.reset();
    }

}
