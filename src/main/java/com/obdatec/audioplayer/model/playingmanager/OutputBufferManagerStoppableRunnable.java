/*
 * Drains decoded data from the codec's OutputBufferManager on each runWhileTrue call and keeps a
 * running total of the counts readOutputData returns. Errors go to an optional listener instead of
 * propagating. PlayingStatusManager reads the total from other threads through
 * getTotalNumberOfBytesRead.
 */
package com.obdatec.audioplayer.model.playingmanager;

import com.obdatec.mediacodec.model.codec.OutputBufferManager;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.utility.StoppableRunnable;

import java.util.concurrent.atomic.AtomicLong;

class OutputBufferManagerStoppableRunnable extends StoppableRunnable {
    private OnCodecErrorListener onCodecErrorListener;

    private OutputBufferManager outputBufferManager;

    /**
     * Atomic because the output thread adds to it while other threads read it through the getter.
     */
    private AtomicLong totalNumberOfBytesRead = new AtomicLong(0);

    public OutputBufferManagerStoppableRunnable() {
        totalNumberOfBytesRead = new AtomicLong(0);
    }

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
            if (onCodecErrorListener != null)
                onCodecErrorListener.onCodecError();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            if (onCodecErrorListener != null)
                onCodecErrorListener.onCodecError();
            e.printStackTrace();
        }
    }

    public long getTotalNumberOfBytesRead(){
        return totalNumberOfBytesRead.longValue();
    }
}
