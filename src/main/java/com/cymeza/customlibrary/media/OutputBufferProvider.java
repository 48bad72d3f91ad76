/*
 * Takes encoded output from a MediaCodec and keeps the dequeued index until
 * releaseCurrentOutputBuffer returns it, so repeated getOutputBuffer calls give the same buffer
 * until then. When a dequeue yields no buffer, the negative flag it returned is kept and exposed
 * through getCurrentIndexOrFlag.
 */
package com.cymeza.customlibrary.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class OutputBufferProvider {

    private MediaCodec mediaCodec;
    private long timeOutUs;
    private ByteBuffer[] outputBuffers;
    /**
     * -1 means no buffer is held. Any negative value makes the next getOutputBuffer dequeue again.
     */
    private int currentBufferIndex = -1;


    public OutputBufferProvider(MediaCodec mc, long tOutUs) {
        this.mediaCodec = mc;
        timeOutUs = tOutUs;
    }


    /**
     * mBufferInfo is filled only when a new dequeue happens, not while a held buffer is returned
     * again.
     */
    public ByteBuffer getOutputBuffer(MediaCodec.BufferInfo mBufferInfo) {

        if (currentBufferIndex < 0)
            currentBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, timeOutUs);

        if (currentBufferIndex >= 0)
            return doGetBuffer(currentBufferIndex);
        else
            return null;

    }

    public int getCurrentIndexOrFlag() {
        return currentBufferIndex;
    }

    private ByteBuffer doGetBuffer(int index) {
        return mediaCodec.getOutputBuffer(index);
    }


    public void onOutputBuffersChanged() {
        outputBuffers = mediaCodec.getOutputBuffers();
    }

    public void releaseCurrentOutputBuffer() {
        if (currentBufferIndex >= 0) {
            mediaCodec.releaseOutputBuffer(currentBufferIndex, false);
            currentBufferIndex = -1;
        }
    }

}
