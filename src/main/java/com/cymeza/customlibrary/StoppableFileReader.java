/*
 * Reads a file source in fixed-size byte chunks and hands each chunk to the StoppableProducer
 * loop, which queues it. Reads, resets and closes all take the one-permit sourceModifier, so they
 * never touch the stream at the same time. End of file, I/O errors and a missing file on reset go
 * to optional ErrorHandler callbacks. Without an EOF handler, the reader clears its own run flag
 * at end of file. Both constructors start the worker thread at once, so the source must be ready
 * before construction ends.
 */
package com.cymeza.customlibrary;

import com.obdatec.utility.file.SourceFromFile;
import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;

public class StoppableFileReader extends StoppableProducer {

    public boolean errorInitializing = false;
    private int arraySize = 500;
    private long nByteRead = 0L;
    public boolean EOF = false;

    private SourceFromFile source;

    /**
     * One permit: read, reset and close hold it while they use or replace source.sourceStream.
     */
    Semaphore sourceModifier = new Semaphore(1);

    Thread thread;

    private ErrorHandler fileNotFoundHandler;

    public void setFileNotFoundHandler(ErrorHandler fileNotFoundHandler) {
        this.fileNotFoundHandler = fileNotFoundHandler;
    }

    private ErrorHandler IOErrorHandler;

    public void setIOErrorHandler(ErrorHandler IOErrorHandler) {
        this.IOErrorHandler = IOErrorHandler;
    }

    private ErrorHandler EOFHandler;

    public void setEOFHandler(ErrorHandler EOFHandler) {
        this.EOFHandler = EOFHandler;
    }

    public StoppableFileReader(BlockingQueue queue, SourceFromFile source, int initialArraySize) {
        super(queue);
        this.source = source;
        // A size of zero or less keeps the default; for example, -1 leaves chunks at 500 bytes.
        if(initialArraySize > 0 )
            arraySize = initialArraySize;
        thread = new Thread(this, "File reader");
        thread.start();
    }

    public StoppableFileReader(BlockingQueue queue, String filePath, int initialArraySize) throws IOException {
        super(queue);
        try {
            // A missing file sets errorInitializing and rethrows before any thread is created.
            source = new SourceFromFile((Context) null, filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errorInitializing = true;
            throw e;
        }
        if(initialArraySize > 0 )
            arraySize = initialArraySize;
        thread = new Thread(this, "File reader");
        thread.start();
    }

    @Override
    protected void runFirst() {

    }

    @Override
    protected Object elaborateObject() {
        if(source.sourceStream != null) {
            byte[] array = new byte[arraySize];
            try {
                sourceModifier.acquire();
                // Each call allocates a new array, so a queued chunk is never overwritten by the
                // next read.
                int nByte = source.sourceStream.read(array, 0, arraySize);
                if(nByte == -1){
                    EOF = true;
                    // The permit is released before the handler runs, because a handler that calls
                    // resetSource or close would otherwise block forever on the non-reentrant
                    // semaphore.
                    sourceModifier.release();
                    if(EOFHandler != null)
                        EOFHandler.manageError(this);
                    else
                        setRunThread(false);
                    // A null return makes StoppableProducer call its nullObjectHandler, if one is
                    // set.
                    return null;
                } else
                    nByteRead += nByte;
                sourceModifier.release();
            } catch (IOException e) {
                e.printStackTrace();
                sourceModifier.release();
                if(IOErrorHandler != null)
                    IOErrorHandler.manageError(this);
                return null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return array;
        } else
            return null;
    }

    public void setArraySize(int newArraySize){
        arraySize = newArraySize;
    }

    /**
     * skip may move past fewer bytes than asked, so the counter adds the count skip actually
     * returns.
     */
    public void skipBytes(long byte2Skip){
        try {
            long skipped = source.sourceStream.skip(byte2Skip);
            nByteRead += skipped;
        } catch (IOException e) {
            e.printStackTrace();
            if(IOErrorHandler != null)
                IOErrorHandler.manageError(this);
        }
    }

    /**
     * Pauses the loop if it was running, replaces or rewinds the source under the permit, zeroes
     * the byte count and clears EOF, then resumes only if it was running before.
     */
    public void resetSource(){
        boolean threadRun = isThreadRunning();
        if(threadRun)
            setRunThread(false);
        try {
            sourceModifier.acquire();
            // A source with a non-empty path and no uri is reopened from the path; any other
            // source is rewound through its own reset.
            if(source.filePath != null && !source.filePath.equals("") && source.uri == null){
                source.sourceStream.close();
                source = new SourceFromFile((Context) null, source.filePath);
            } else {
                source.reset();
            }
            nByteRead = 0L;
            sourceModifier.release();
            EOF = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sourceModifier.release();
            if(fileNotFoundHandler != null)
                fileNotFoundHandler.manageError(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            sourceModifier.release();
        }
        if(threadRun)
            setRunThread(true);
    }

    /**
     * Counts bytes read plus bytes skipped since construction or the last resetSource.
     */
    public long getNByteRead(){
        return nByteRead;
    }

    public void close(){
        try {
            sourceModifier.acquire();
            source.sourceStream.close();
            sourceModifier.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            sourceModifier.release();
        }
    }

    /**
     * Interface used to handle special errors related to the reader that are caused by accessing the file from the source
     * <li>{@link StoppableFileReader#fileNotFoundHandler}</li>
     * <li>{@link StoppableFileReader#IOErrorHandler}</li>
     * <li>{@link StoppableFileReader#EOFHandler}</li>
     */
    public interface ErrorHandler{
        /**
         * The reader is passed in, so a handler can act on it, for example by calling resetSource
         * or close.
         */
        void manageError(StoppableFileReader reader);
    }
}
