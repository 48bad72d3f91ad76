/*
 * Dequeues codec output buffers one at a time and keeps the current index until
 * releaseCurrentOutputBuffer returns it to the codec. getOutputBuffer fills the caller's
 * BufferInfo only on a dequeue, returns the same buffer on later calls while it is held, and
 * returns null when the codec yields a status code instead of an index; that code stays readable
 * through getCurrentIndexOrFlag. For an AndroidMediaCodec it calls flushIfEndOfStreamReached on
 * every call and signalEndOfStream when a buffer's flags carry the end-of-stream bit.
 * OutputBufferManager drives this class.
 */
package com.cymeza.customlibrary.mediacodec.model.codec;

import com.cymeza.customlibrary.mediacodec.android.model.codec.AndroidMediaCodec;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public class OutputBufferExtractor {

    /**
     * Holds either a held buffer index (0 or more) or the last negative status code; any negative
     * value makes the next call dequeue again.
     */
    private int currentBufferIndex = -1;
    private boolean endOfStreamReached;
    private ByteBuffer[] outputBuffers;
    private MediaCodec mediaCodec;
    private long timeOutUs;
    /**
     * Keeps a held buffer's position across repeated calls, so a reader that consumed part of it
     * continues where it stopped.
     */
    private boolean rewindPending;

    public OutputBufferExtractor(MediaCodec parMediaCodec, long parTimeOutUs) {
        this.mediaCodec = parMediaCodec;
        this.timeOutUs = parTimeOutUs;
    }

    public ByteBuffer getOutputBuffer(BufferInfo parOutBufferInfo) throws CodecException {

        ByteBuffer outputBuffer = null;

        try {

            flushMediaCodecIfEndOfStreamReached();

            if (currentBufferIndex < 0) {
                currentBufferIndex = mediaCodec.dequeueOutputBuffer(parOutBufferInfo, timeOutUs);
                rewindPending = currentBufferIndex >= 0;
            }

            if(currentBufferIndex >= 0) {
                outputBuffer = doGetBuffer(currentBufferIndex);
                signalEndOfStreamIfReached(parOutBufferInfo);
            }
        }
        catch(IllegalStateException ex) {
            ex.printStackTrace();
            if (currentBufferIndex >= 0)
                releaseCurrentOutputBuffer();
        } catch (Exception e) {
            e.printStackTrace();
            if (currentBufferIndex >= 0)
                releaseCurrentOutputBuffer();
        }

        return outputBuffer;
    }

    private void flushMediaCodecIfEndOfStreamReached() throws CodecException {

        if (mediaCodec instanceof AndroidMediaCodec) {
            AndroidMediaCodec androidMediaCodec = (AndroidMediaCodec)mediaCodec;
            androidMediaCodec.flushIfEndOfStreamReached();
        }

    }

    private void signalEndOfStreamIfReached(BufferInfo parOutBufferInfo) {

        // The signal fires whenever the end-of-stream bit is set, alone or with other flags.
        if ((parOutBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            if (mediaCodec instanceof AndroidMediaCodec) {
                AndroidMediaCodec androidMediaCodec = (AndroidMediaCodec)mediaCodec;
                androidMediaCodec.signalEndOfStream();
            }
        }

    }

    /**
     * After a null result, callers read this to tell which status code the codec returned, for
     * example -3 for INFO_OUTPUT_BUFFERS_CHANGED.
     */
    public int getCurrentIndexOrFlag() {
        return currentBufferIndex;
    }

    private ByteBuffer doGetBuffer(int parBufferIndex) throws CodecException {

        ByteBuffer outBuffer = null;

        if (mediaCodec.useArrayOfBuffers()) {

            // Fetched lazily once; onOutputBuffersChanged replaces it when the codec reports a new
            // set.
            if (outputBuffers == null) {
                outputBuffers = mediaCodec.getOutputBuffers();
            }

            outBuffer = outputBuffers[parBufferIndex];
            // Only a newly dequeued buffer is rewound. Rewind moves position to 0 but keeps the
            // limit the codec set.
            if (rewindPending) {
                outBuffer.rewind();
                rewindPending = false;
            }
        }
        else {
            outBuffer = mediaCodec.getOutputBuffer(parBufferIndex);
        }

        return outBuffer;
    }

    public void onOutputBuffersChanged() throws CodecException {
        outputBuffers = mediaCodec.getOutputBuffers();
    }

    /**
     * Does nothing when no buffer is held; afterwards the index is -1, so the next getOutputBuffer
     * dequeues.
     */
    public void releaseCurrentOutputBuffer() throws CodecException {
        if (currentBufferIndex >= 0) {
            try {
                mediaCodec.releaseOutputBuffer(currentBufferIndex, false);
            }
            catch (Exception e) {
                currentBufferIndex = -1;
                mediaCodec.releaseOutputBuffer(-1, false);
            }

            currentBufferIndex = -1;
        }
    }
}
