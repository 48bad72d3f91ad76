/*
 * Subclasses turn input chunks into bytes in a heap or memory-mapped file buffer, and readers pull
 * those bytes in pieces through a read-only view of the same buffer. elaborateData appends output
 * and widens the view's limit, while read consumes bytes from the view's position. Once processing
 * is finished and everything has been read, the view rewinds so the output can be read again. The
 * synchronized methods share the two buffers.
 */
package com.obdatec.utility.buffers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public abstract class ByteDataProcessor implements ByteDataProvider{

    protected ByteBuffer writeBuffer;
    protected ByteBuffer outputBuffer;
    protected File file;
    protected String filePath;

    /**
     * Once set, elaborateData ignores further input until reset is called.
     */
    protected volatile boolean processDone = false;

    public ByteDataProcessor(){
        // getBufferSize is an abstract call made while the superclass is being constructed, so
        // subclasses must answer it without relying on their own fields.
        writeBuffer = ByteBuffer.allocate(getBufferSize());
        initializeOutputBuffer();
    }

    public ByteDataProcessor(File file) throws IOException {
        this.file = file;

        if(!file.exists()){
            file.createNewFile();
        }

        RandomAccessFile f = new RandomAccessFile(file, "rw");
        try {
            writeBuffer = f.getChannel().map(FileChannel.MapMode.READ_WRITE, 0,
                    getBufferSize());
        } finally {
            // The mapping stays valid after the file and its channel are closed.
            f.close();
        }
        initializeOutputBuffer();
    }

    public ByteDataProcessor(String filePath) throws IOException {
        this.filePath = filePath;
        RandomAccessFile f = new RandomAccessFile(filePath, "rw");
        try {
            writeBuffer = f.getChannel().map(FileChannel.MapMode.READ_WRITE, 0,
                    getBufferSize());
        } finally {
            f.close();
        }
        initializeOutputBuffer();
    }

    private void initializeOutputBuffer() {
        writeBuffer.clear();
        outputBuffer = writeBuffer.asReadOnlyBuffer();
        // The view shares content with writeBuffer but keeps its own position and limit; a limit
        // of 0 keeps it empty until data is processed.
        outputBuffer.limit(0);
    }

    protected abstract boolean isProcessingFinished();
    protected abstract int processData(byte[] inputData, ByteBuffer writeBuffer);
    public abstract int getBufferSize();


    /**
     * Processes the input data and makes the newly written bytes available for reading.
     */
    public synchronized void elaborateData(byte[] inputData){
        if(!processDone) {
            int nNewBytes = processData(inputData, writeBuffer);

            // Exposes exactly the nNewBytes the subclass reports writing; a count that pushes the
            // limit past capacity makes limit throw.
            outputBuffer.limit(outputBuffer.limit() + nNewBytes);

                if (isProcessingFinished()) {
                    processDone = true;
                }
        }
    }

    public synchronized byte[] read(final int maxNumberOfBytes){
        // Caps the read at what is available, e.g. asking for 10 with 4 remaining returns 4 bytes;
        // when nothing is available null is returned.
        int bytesToRead = maxNumberOfBytes > outputBuffer.remaining() ? outputBuffer.remaining() : maxNumberOfBytes;

        byte[] read = null;
        if(bytesToRead != 0){
            read = new byte[bytesToRead];
            outputBuffer.get(read);
        }

        if(processDone && outputBuffer.remaining() == 0){
            outputBuffer.rewind();
        }

        return read;

    }

    @Override
    public byte[] getByteData(int length) {
        return read(length);
    }

    public synchronized void reset(){
        writeBuffer.clear();
        outputBuffer.limit(0);
        processDone = false;
    }

    public boolean isProcessDone() {return processDone;}

    public void dispose(){
        if(filePath != null)
            new File(filePath).delete();
        else if(file != null)
            file.delete();
    }

}
