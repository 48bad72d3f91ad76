/*
 * Copies a byte array into a ByteBuffer across several calls when the buffer lacks room, resuming
 * where the previous call stopped.
 */
package com.obdatec.utility.buffers;

import java.nio.ByteBuffer;

public class BufferWritingManager {

    /**
     * Offset of the next unwritten byte of data, reset to 0 once the array is fully written, so
     * the same array must be passed again until true returns; e.g. 10 bytes with 4 free writes 4,
     * leaves index 4 and returns false.
     */
    private int currentIndex = 0;
    private int nBytesWritten;

    public int getnBytesWritten() {
        return nBytesWritten;
    }

    public boolean writeIntoBuffer(ByteBuffer buffer, byte[] data) {
        boolean dataTotallyInQueue = false;
        if(buffer != null){
            final int nBytesToWrite = data.length - currentIndex;
            final int spaceLeftInQueue = buffer.limit() - buffer.position();
            if(spaceLeftInQueue >= nBytesToWrite) {
                buffer.put(data, currentIndex, nBytesToWrite);
                nBytesWritten = nBytesToWrite;
                currentIndex = 0;
                dataTotallyInQueue = true;
            } else {
                buffer.put(data, currentIndex, spaceLeftInQueue);
                currentIndex += spaceLeftInQueue;
                nBytesWritten = spaceLeftInQueue;
            }
        } else {
            nBytesWritten = 0;
        }
        return dataTotallyInQueue;
    }

}
