/*
 * Holds at most one dequeued input buffer index of a MediaCodec between a get and the matching
 * queue call.
 */
package com.cymeza.customlibrary.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class InputBufferProvider {

        private MediaCodec mediaCodec;
        private ByteBuffer[] inputBuffers;
        private int currentBufferIndex = -1;
        private long timeOutUs;

        public InputBufferProvider(MediaCodec mediaCodec, long timeOutUs){
            this.mediaCodec = mediaCodec;
            this.timeOutUs = timeOutUs;
        }

        /**
         * Dequeues only when no index is held, so repeated calls return the same buffer until it
         * is queued. On a timeout the result is null, and the next call dequeues again.
         */
        public ByteBuffer getInputBuffer() {
            if(this.currentBufferIndex == -1) {
                this.currentBufferIndex = this.mediaCodec.dequeueInputBuffer(this.timeOutUs);
            }
            return this.currentBufferIndex >= 0 ? this.doGetBuffer(this.currentBufferIndex) : null;
        }

        private ByteBuffer doGetBuffer(int index) {
            return this.mediaCodec.getInputBuffer(index);
        }
        /**
         * Returns false and queues nothing when no buffer is held. After a successful queue the
         * index resets to -1. For example, get, then queue, then get dequeues a new buffer, while
         * a second queue without a get returns false.
         */
        public boolean queueInputBuffer(int offset, int size, long presentationTimeUs, int flags) {
            if(this.currentBufferIndex >= 0) {
                this.mediaCodec.queueInputBuffer(this.currentBufferIndex, offset, size, presentationTimeUs, flags);
                this.currentBufferIndex = -1;
                return true;
            } else {
                return false;
            }
        }


}
