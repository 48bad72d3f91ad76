/*
 * Supplies the base writer's data from a ByteDataProvider in chunks of up to BYTE_ARRAY_SIZE
 * bytes, handing each chunk to a BufferWritingManager that may need several buffers to copy it. A
 * new chunk is requested only once the manager reports the previous one fully written. End of data
 * comes either from the external checker at a frame boundary or, without a checker, from reaching
 * nFrames.
 */
package com.obdatec.mediaprocessing.android.model.videodata;

import com.obdatec.utility.buffers.BufferWritingManager;
import com.obdatec.utility.buffers.ByteDataProvider;

import java.nio.ByteBuffer;

/**
 * Specialization of Yuv420BufferWriter using a data provider for the data to be encoded.
 */
public class Yuv420BufferWriterWithDataProvider extends Yuv420BufferWriter {

    private static final int BYTE_ARRAY_SIZE = 100000;
    private ByteDataProvider dataProvider;
    private byte[] currentArray;
    /**
     * Starts true so that the first call fetches a chunk.
     */
    private boolean writingDone = true;
    private EndOfDataChecker endOfDataChecker;
    private BufferWritingManager writingManager;

    public Yuv420BufferWriterWithDataProvider(int w, int h, int nFrames, float frameRate, float keyFrameInterval,
                                              OnEndOfDataListener onEndOfDataListener, ByteDataProvider dataProvider, EndOfDataChecker endOfDataChecker) {
        super(w, h, nFrames, frameRate, keyFrameInterval, onEndOfDataListener);
        this.dataProvider = dataProvider;
        writingManager = new BufferWritingManager();
        this.endOfDataChecker = endOfDataChecker;
    }

    /**
     * Writes the data into the buffer.
     * @param buffer the buffer in which data is written
     * @return the number of bytes written
     */
    @Override
    protected int writeDataIntoBuffer(ByteBuffer buffer) {

        if (writingDone)
            currentArray = dataProvider.getByteData(BYTE_ARRAY_SIZE);

        if (currentArray != null) {
            // The manager keeps its own position in currentArray, so a partly copied chunk resumes
            // in the next buffer.
            writingDone = writingManager.writeIntoBuffer(buffer, currentArray);

            return writingManager.getnBytesWritten();
        }

        // A null chunk writes nothing and reports 0 bytes.
        return 0;
    }

    @Override
    protected boolean isEndOfDataReached() {

        // The frame-boundary check stops the stream from ending in the middle of a frame.
        if (endOfDataChecker != null)
            return endOfDataChecker.isEndOfDataReached() && isFrameCompleted();
        else
            return currentFrame >= nFrames;
    }

    private boolean isFrameCompleted() {
        return currentByteOfCurrentFrame == 0;
    }

    public interface EndOfDataChecker {
        boolean isEndOfDataReached();
    }

}
