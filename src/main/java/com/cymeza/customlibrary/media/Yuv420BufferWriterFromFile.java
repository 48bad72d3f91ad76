/*
 * Feeds the base writer from a raw YUV file. A StoppableFileReader and a
 * ByteBufferWriterStoppableConsumer share a one-slot queue; the reader is given the file name and
 * an array size of 5000, and the consumer copies what it takes into the codec buffer. Both run
 * flags are set during construction, while startFileReader and stopFileReader change only the
 * reader's.
 */
package com.cymeza.customlibrary.media;

import com.cymeza.customlibrary.StoppableFileReader;
import com.cymeza.customlibrary.buffers.ByteBufferWriterStoppableConsumer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class Yuv420BufferWriterFromFile extends Yuv420BufferWriter {

    private StoppableFileReader stoppableFileReader;
    private ByteBufferWriterStoppableConsumer stoppableConsumer;

    private static final int BYTE_ARRAY_SIZE = 5000;

    public Yuv420BufferWriterFromFile(int w, int h, int nFrames,
                                      float FrameRate, float keyFrameInterval,
                                      OnEndOfDataListener onEndOfDataListener,
                                      String inputFileName) throws IOException {
        super(w, h, nFrames, FrameRate, keyFrameInterval, onEndOfDataListener);
        initializeObjects(inputFileName);
    }

    private void initializeObjects(String inputFileName) throws IOException {
        // The single-slot queue is the only link between reader and consumer.
        ArrayBlockingQueue buff = new ArrayBlockingQueue<>(1);
        stoppableFileReader = new StoppableFileReader(buff, inputFileName, BYTE_ARRAY_SIZE);
        // At end of file the reader stops its own thread.
        stoppableFileReader.setEOFHandler(new StoppableFileReader.ErrorHandler() {
            @Override
            public void manageError(StoppableFileReader notifier) {
                stoppableFileReader.stopThread();
            }
        });
        stoppableConsumer = new ByteBufferWriterStoppableConsumer(buff);
        stoppableConsumer.setRunThread(true);
        stoppableFileReader.setRunThread(true);
    }

    /**
     * Starts reading thread for source file.
     */
    public void startFileReader() {
        stoppableFileReader.setRunThread(true);
    }

    /**
     * Stops reading thread for source file.
     */
    public void stopFileReader() {
        stoppableFileReader.setRunThread(false);
    }

    @Override
    protected int writeDataIntoBuffer(ByteBuffer buffer) {
        // The consumer writes into this call's codec buffer and reports the bytes it placed there.
        stoppableConsumer.setCurrentByteBuffer(buffer);
        stoppableConsumer.runWhileTrue();
        return stoppableConsumer.getnBytesWritten();
    }

    @Override
    protected boolean isEndOfDataReached() {
        // Data ends once nFrames whole frames have been counted.
        return currentFrame >= nFrames;
    }
}
