/*
 * Contract for a sink of MediaCodec output buffers that tracks its total bytes written; the
 * key-frame flag mirrors MediaCodec's own value.
 */
package com.obdatec.utility.buffers;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface BufferWriter {

    static int initBufferFlagKeyFrame() {
        return MediaCodec.BUFFER_FLAG_KEY_FRAME;
    }

    int BUFFER_FLAG_KEY_FRAME = initBufferFlagKeyFrame();
    int BUFFER_FLAG_DATA_UNAIVALABLE = -1;

    void writeBuffer(ByteBuffer output, MediaCodec.BufferInfo bufferInfo);
    long getTotalBytesWritten();

}
