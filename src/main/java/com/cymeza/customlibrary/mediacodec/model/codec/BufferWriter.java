/*
 * Producer contract that fills a codec input buffer and its BufferInfo; InputBufferManager reads
 * the resulting flags to decide whether to queue it.
 */
package com.cymeza.customlibrary.mediacodec.model.codec;

import java.nio.ByteBuffer;

public interface BufferWriter {

    int BUFFER_FLAG_KEY_FRAME = 1;
    int BUFFER_FLAG_DATA_UNAIVALABLE = -1;

    int writeBuffer(ByteBuffer byteBuffer, BufferInfo bufferInfo);
    void setObserver(StreamObserver observer);
}
