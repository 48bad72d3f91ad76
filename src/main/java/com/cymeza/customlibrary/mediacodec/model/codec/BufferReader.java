/*
 * Consumer contract for codec output buffers: reads from a buffer described by a BufferInfo,
 * returns a count and accepts a StreamObserver.
 */
package com.cymeza.customlibrary.mediacodec.model.codec;

import java.nio.ByteBuffer;

public interface BufferReader {

    int readBuffer(ByteBuffer byteBuffer, BufferInfo bufferInfo);
    void setObserver(StreamObserver observer);
}
