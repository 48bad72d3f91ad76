/*
 * Wraps an OutputBufferManager as a StoppableRunnable whose loop step reads output data once and
 * adds the returned byte count to a running total. The total is an AtomicLong, so
 * getTotalNumberOfBytesRead can read it from another thread. CodecException and
 * IllegalStateException are handled alike: the optional listener is told, the trace is printed,
 * and the total is left unchanged.
 */
package com.cymeza.customlibrary.audioplayer.model.playingmanager;

import com.cymeza.customlibrary.StoppableRunnable;
import com.cymeza.customlibrary.mediacodec.model.codec.OutputBufferManager;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.util.concurrent.atomic.AtomicLong;

class OutputBufferManagerStoppableRunnable extends StoppableRunnable{

    private OutputBufferManager outputBufferManager;
    private AtomicLong totalNumberOfBytesRead = new AtomicLong(0);
    private OnCodecErrorListener onCodecErrorListener;

    OutputBufferManagerStoppableRunnable(OutputBufferManager outputBufferManager) {
        this.outputBufferManager = outputBufferManager;
    }

    public void setOnCodecErrorListener(OnCodecErrorListener onCodecErrorListener) {
        this.onCodecErrorListener = onCodecErrorListener;
    }

    @Override
    public void runWhileTrue() {
        try {
            totalNumberOfBytesRead.addAndGet(outputBufferManager.readOutputData());
        } catch (CodecException e) {
            if(onCodecErrorListener != null)
                onCodecErrorListener.onCodecError();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            if(onCodecErrorListener != null)
                onCodecErrorListener.onCodecError();
            e.printStackTrace();
        }
    }

    public OutputBufferManagerStoppableRunnable() {
        totalNumberOfBytesRead = new AtomicLong(0);
    }

    /**
     * Bytes counted since construction; nothing here resets it.
     */
    public long getTotalNumberOfBytesRead() {
        return totalNumberOfBytesRead.get() ;
    }
}
