/*
 * Sink for encoded buffers together with their BufferInfo, which also reports the running byte
 * total.
 */
package com.cymeza.customlibrary.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface BufferWriter {

    /**
     * Taken from MediaCodec through a static method.
     */
    int BUFFER_FLAG_KEY_FRAME = initBufferFlagKeyFrame();
    int BUFFER_FLAG_DATA_UNAIVALABLE = -1;


    public void writeBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    public long getTotalBytesWritten();

    public static int initBufferFlagKeyFrame() {
        return MediaCodec.BUFFER_FLAG_KEY_FRAME;
    }
}
