/*
 * Fills codec input buffers with raw YUV 4:2:0 frames produced by subclass hooks, and describes
 * each buffer through MediaCodec.BufferInfo with its size, presentation time and key-frame or
 * end-of-stream flags. writeBuffer calls writeDataIntoBuffer repeatedly until the current frame is
 * complete, the buffer limit is reached or isEndOfDataReached reports the end, then moves
 * currentFrame forward by the whole frames written. When the end is seen it flags end of stream
 * and notifies the listener; after that, each call reports BUFFER_FLAG_DATA_UNAIVALABLE. The
 * running byte total is returned by both getters.
 */
package com.obdatec.mediaprocessing.android.model.videodata;

import android.media.MediaCodec;

import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.utility.buffers.BufferWriter;

import java.nio.ByteBuffer;

/**
 * This class is devoted to write YUV420 data to a buffer.
 */
public abstract class Yuv420BufferWriter implements BufferWriter, TotalNumberOfBytesProcessedGetter {

    /**
     * Once set, writeBuffer takes the end-of-data branch; EODSignaled keeps the listener from
     * being notified a second time.
     */
    boolean EOD = false;
    boolean EODSignaled = false;
    protected int w, h;
    protected int currentFrame = 0;
    /**
     * Offset inside the frame currently being written, kept between calls so a frame can span
     * several buffers.
     */
    protected int currentByteOfCurrentFrame = 0;
    protected int nFrames;
    protected float frameRate;
    protected float keyFrameInterval;
    protected long totBytesWritten = 0;
    private OnEndOfDataListener onEndOfDataListener;

    public Yuv420BufferWriter(int w, int h, int nFrames, float frameRate, float keyFrameInterval, OnEndOfDataListener onEndOfDataListener) {
        this.w = w;
        this.h = h;
        this.nFrames = nFrames;
        this.onEndOfDataListener = onEndOfDataListener;
        this.frameRate = frameRate;
        this.keyFrameInterval = keyFrameInterval;
    }

    @Override
    public void writeBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {

        if (!EOD) {

            int flags;

            // Luma plane plus two quarter-size chroma planes gives 1.5 bytes per pixel, so 640x480
            // gives 460800 bytes.
            int frameSize = (int) (w * h * 1.5);

            // Time is taken from the frame index before this call writes anything, so frame 30 at
            // 25 fps gives 1200000 µs.
            long presentationTimeUS = (long) ((double) currentFrame / frameRate * 1E06);

            int totalSize =  0;

            if (!isEndOfDataReached()) {

                do {

                    // Stops at a frame boundary so that one buffer never starts a new frame, and
                    // stops at the limit so that totalSize stays within the buffer.
                    if (currentByteOfCurrentFrame >= frameSize || totalSize >= buffer.limit())
                        break;

                    int bytesWritten = writeDataIntoBuffer(buffer);

                    currentByteOfCurrentFrame += bytesWritten;

                    totalSize += bytesWritten;
                }
                while (!isEndOfDataReached());
            }

            totBytesWritten += totalSize;

            // A single write can pass the frame end, so whole frames are counted and the remainder
            // is kept; with 460800-byte frames, 500000 bytes gives one frame and 39200 carried
            // over.
            if (currentByteOfCurrentFrame >= frameSize) {
                currentFrame += currentByteOfCurrentFrame / frameSize;
                currentByteOfCurrentFrame %= frameSize;
            }

            // The interval in seconds times the frame rate gives frames between key frames, so 2 s
            // at 30 fps marks every 60th frame; zero marks every buffer and a negative interval
            // marks none.
            if (!isEndOfDataReached() && ((keyFrameInterval > 0 && (currentFrame % Math.round(keyFrameInterval * frameRate)) == 0) || keyFrameInterval == 0))
                flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            else
                flags = 0;

            // Setting EOD and EODSignaled together sends later calls straight to the
            // data-unavailable path.
            if (isEndOfDataReached()) {
                EOD = true;
                flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                if (onEndOfDataListener != null)
                    onEndOfDataListener.onEndOfData();
                EODSignaled = true;
            }

            info.set(0, totalSize, presentationTimeUS, flags);

        } else {

            if (!EODSignaled) {

                // The end marker is stamped just after the last frame, so 300 frames at 30 fps
                // gives 10000000 µs.
                long presentationTimeUS = (long) ((double) nFrames / frameRate * 1E06);

                info.set(0, buffer.limit(), presentationTimeUS, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                if (onEndOfDataListener != null)
                    onEndOfDataListener.onEndOfData();

                EODSignaled = true;

            } else {
                // Every later call only says that no data is available.
                info.flags = BUFFER_FLAG_DATA_UNAIVALABLE;
            }
        }
    }

    /**
     * Applies the same key-frame rule that writeBuffer evaluates inline.
     */
    private boolean isKeyFrame(int frame, float keyFrameInterval, float frameRate) {

        if (keyFrameInterval == 0)
            return true;
        else if (keyFrameInterval > 0 && (frame % Math.round(keyFrameInterval * frameRate)) == 0)
            return true;
        else
            return false;
    }

    @Override
    public long getTotalBytesWritten() {
        return totBytesWritten;
    }

    /**
     * Writes the data into the buffer.
     * @param buffer the buffer in which data is written
     * @return the number of bytes written
     */
    protected abstract int writeDataIntoBuffer(ByteBuffer buffer);

    /**
     * Consulted before the write loop, after each write and again when choosing the flags.
     */
    protected abstract boolean isEndOfDataReached();

    public interface OnEndOfDataListener {
        void onEndOfData();
    }

    @Override
    public long getTotalNumberOfBytes() {
        return totBytesWritten;
    }
}
