package com.cymeza.customlibrary.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Base class to be extended for technical implementation of a buffer writer for
 * YUV 4:2:0 video container.
 */
public abstract class Yuv420BufferWriter implements BufferWriter {

    /**
     * Declaration of an interface for an object executing a method on end of data signaling.
     */
    public interface OnEndOfDataListener { void onEndOfData(); }

    protected int w;
    protected int h;
    protected int nFrames;
    protected int currentFrame = 0;
    protected int currentByteOfCurrentFrame = 0;

    boolean EOD = false;
    boolean EODSignaled = false;

    protected long totBytesWritten = 0;

    protected float frameRate;
    protected float keyFrameInterval; // seconds between Key Frames

    private OnEndOfDataListener onEndOfDataListener;

    /**
     * Constructor class that handle a callback for when the end of data is reached.
     * @param w Width of a frame in bytes
     * @param h Height of a frame in bytes
     * @param nFrames Number of frames to write
     * @param FrameRate Frame Rate at which video should be encoded
     * @param keyFrameInterval Time interval between key frames. 0 for all frame key
     * @param onEndOfDataListener Listener for end of data
     */
    public Yuv420BufferWriter(int w, int h, int nFrames, float FrameRate, float keyFrameInterval,
                              OnEndOfDataListener onEndOfDataListener) {
        this.w = w;
        this.h = h;
        this.nFrames = nFrames;
        this.onEndOfDataListener = onEndOfDataListener;
        this.frameRate = FrameRate;
        this.keyFrameInterval = keyFrameInterval;
    }

    @Override
    public void writeBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (!EOD) {
            // For example, 320x240 gives 115200 bytes.
            int frameSize = (int) (w * h * 1.5);
            int nBytesWritten = 0;
            // Timestamp in microseconds of the frame this buffer starts in, taken before the
            // counter can advance. Frame 30 at 30 fps gives 1000000.
            long presentation = (long) (((double) currentFrame / frameRate) * 1000000);

            while (currentByteOfCurrentFrame < frameSize && nBytesWritten < buffer.limit()) {
                int toBeWritten = writeDataIntoBuffer(buffer);
                currentByteOfCurrentFrame += toBeWritten;
                nBytesWritten += toBeWritten;
                if(isEndOfDataReached()) {break;}
            }

            totBytesWritten += nBytesWritten;

            int sync = 0;
            // Marks a key frame every round(keyFrameInterval*frameRate) frames; 2 s at 30 fps is
            // every 60th frame. An interval of 0 marks every frame and a negative interval marks
            // none. A positive product below 0.5 rounds to 0 and is then treated as 1, marking
            // every frame.
            if (keyFrameInterval > 0 && currentFrame % Math.max(1, Math.round(keyFrameInterval * frameRate)) == 0
                    || keyFrameInterval == 0) {
                sync = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            }

            // The frame counter advances only when the frame is complete; otherwise the byte count
            // carries over to the next call.
            if (currentByteOfCurrentFrame >= frameSize) {
                currentFrame += currentByteOfCurrentFrame / frameSize;
                currentByteOfCurrentFrame %= frameSize;
            }

            if(isEndOfDataReached()) {
                // End of stream replaces the key frame flag rather than being added to it.
                sync = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                EOD = true;
                if (onEndOfDataListener != null) { onEndOfDataListener.onEndOfData(); }
                EODSignaled = true;
            }

            info.offset = 0;
            info.size = nBytesWritten;
            info.presentationTimeUs = presentation;
            info.flags = sync;
        } else {
            if (!EODSignaled) {
                info.offset = 0;
                info.size = buffer.limit();
                info.presentationTimeUs =  (long) (((double) nFrames / frameRate) * 1000000);
                info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                if (onEndOfDataListener != null) {onEndOfDataListener.onEndOfData(); }
                EODSignaled = true;
            } else {
                // After end of stream has been reported, later calls only set flags to -1.
                info.flags = -1;
            }
        }
    }

    /**
     * Abstract method, it must implement the main frame data source and write
     * into the given {@link ByteBuffer}
     * @param buffer Buffer to have data written into
     * @return the number of written bytes
     */
    protected abstract int writeDataIntoBuffer(ByteBuffer buffer);

    /**
     * Abstract method, it must determine if end of data is reached at actual frame,
     * frame rate, key frame interval and byte written on actual frame.
     * @return true if end of data is reached, false otherwise
     */
    protected abstract boolean isEndOfDataReached();

    @Override
    public long getTotalBytesWritten() { return totBytesWritten; }
}
