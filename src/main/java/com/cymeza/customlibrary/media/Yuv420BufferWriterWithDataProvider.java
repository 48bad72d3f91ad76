/*
 * Feeds the base writer from a ByteDataProvider, asking for arrays with a size argument of 100000
 * and copying them into the codec buffer through a BufferWritingManager. An array that is not yet
 * done is passed again on the next call instead of fetching a new one.
 */
package com.cymeza.customlibrary.media;

import com.cymeza.customlibrary.buffers.BufferWritingManager;
import com.cymeza.customlibrary.buffers.ByteDataProvider;

import java.nio.ByteBuffer;

public class Yuv420BufferWriterWithDataProvider extends Yuv420BufferWriter {

    private ByteDataProvider dataProvider;
    private BufferWritingManager writingManager;
    /**
     * Starts true so that the first call fetches an array; afterwards it holds the last result of
     * writeIntoBuffer.
     */
    private boolean writingDone = true;
    private byte[] currentArray;

    private static final int BYTE_ARRAY_SIZE = 100000;

    public Yuv420BufferWriterWithDataProvider(int w, int h, int nFrames,
                                              float FrameRate, float keyFrameInterval,
                                              OnEndOfDataListener onEndOfDataListener,
                                              ByteDataProvider dataProvider) {
        super(w, h, nFrames, FrameRate, keyFrameInterval, onEndOfDataListener);
        this.dataProvider = dataProvider;
        writingManager = new BufferWritingManager();
    }

    @Override
    protected int writeDataIntoBuffer(ByteBuffer buffer) {
        if (writingDone) {
            currentArray = dataProvider.getByteData(BYTE_ARRAY_SIZE);
        }
        // A null array writes nothing and returns 0, and since writingDone is still true the next
        // call asks the provider again.
        if (currentArray != null) {
            writingDone = writingManager.writeIntoBuffer(buffer, currentArray);
            return writingManager.getnBytesWritten();
        }
        return 0;
    }

    @Override
    protected boolean isEndOfDataReached() {
        return currentFrame >= nFrames;
    }
}
