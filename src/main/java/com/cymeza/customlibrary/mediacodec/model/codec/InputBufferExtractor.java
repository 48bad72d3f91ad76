/*
 * Hands out one codec input buffer at a time and queues it back. getInputBuffer dequeues an index
 * only when none is held, so repeated calls return the same buffer until queueInputBuffer submits
 * it and resets the index to -1. A negative dequeue result makes getInputBuffer return null. The
 * buffer comes either from a cached array or per index, as useArrayOfBuffers reports.
 */
package com.cymeza.customlibrary.mediacodec.model.codec;

import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public class InputBufferExtractor {

    private ByteBuffer[] inputBuffers;
    private long timeOutUs;

    /**
     * -1 means no input buffer is held, so the next getInputBuffer asks the codec for one.
     */
    private int currentBufferIndex = -1;

    private MediaCodec mediaCodec;

    public InputBufferExtractor(MediaCodec parMediaCodec, long parTimeOutUs) {
        mediaCodec = parMediaCodec;
        timeOutUs = parTimeOutUs;
    }

    public ByteBuffer getInputBuffer() throws CodecException {

        ByteBuffer outputBuffer = null;

        if (currentBufferIndex == -1) {
            currentBufferIndex = mediaCodec.dequeueInputBuffer(timeOutUs);
        }

        if ( currentBufferIndex >= 0) {
            outputBuffer = doGetBuffer(currentBufferIndex);
        }

        return outputBuffer;
    }

    private ByteBuffer doGetBuffer(int parBufferIndex) throws CodecException {

        ByteBuffer outBuffer = null;

        if (mediaCodec.useArrayOfBuffers()) {

            // The array is fetched once and reused for every later index.
            if (inputBuffers == null) {
                inputBuffers = mediaCodec.getInputBuffers();
            }

            outBuffer = inputBuffers[parBufferIndex];
            // clear sets position to 0 and limit to capacity, so the writer always starts on an
            // empty buffer.
            outBuffer.clear();
        }
        else {
            outBuffer = mediaCodec.getInputBuffer(parBufferIndex);
        }

        return outBuffer;
    }

    public boolean queueInputBuffer(int parBufferOffset, int parBufferSize, long parPresentationTimeUs, int parFLags) throws CodecException {

        boolean outResult = false;

        if (currentBufferIndex >= 0) {

            mediaCodec.queueInputBuffer(currentBufferIndex, parBufferOffset, parBufferSize, parPresentationTimeUs, parFLags);
            // Resetting the index makes the next getInputBuffer dequeue a fresh buffer; with no
            // held buffer nothing is queued and false is returned.
            currentBufferIndex = -1;

            outResult = true;
        }

        return outResult;
    }

    public void requestKeyFrame() {
        mediaCodec.requestKeyFrame();
    }
}
