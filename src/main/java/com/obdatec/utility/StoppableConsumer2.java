/*
 * Runs a queue consumer on top of the StoppableRunnable loop. Each pass calls runFirst, then
 * either polls the queue for a new element or retries the element kept from an earlier attempt.
 * consume returns true when the element is finished; false keeps it in currentInObject, so later
 * passes retry it before they take anything new. A poll that times out is reported to the optional
 * empty-queue handler.
 */
package com.obdatec.utility;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class StoppableConsumer2 extends StoppableRunnable {

    protected final BlockingQueue queue;
    /**
     * True means no element is pending. It starts true so the first pass polls the queue.
     */
    protected boolean inputElaborated;
    protected Object currentInObject;
    private long timeMillisecond;

    protected StoppableConsumer2(BlockingQueue queue) {
        timeMillisecond = 1000;
        inputElaborated = true;
        this.queue = queue;
    }

    public static interface ErrorHandler {
        void manageError(StoppableConsumer2 executor);
    }

    protected ErrorHandler emptyQueueManager;
    public void setEmptyQueueManager(ErrorHandler emptyQueueManager) {
        this.emptyQueueManager = emptyQueueManager;
    }

    protected abstract void runFirst();
    protected abstract boolean consume(Object pair);

    @Override
    public void runWhileTrue() {
        runFirst();
        try {
            if (inputElaborated){
                // Waits at most timeMillisecond, which is 1000 ms unless setQueuWaitingTime
                // changes it. A null result means the wait timed out.
                currentInObject = queue.poll(timeMillisecond, TimeUnit.MILLISECONDS);
                if (currentInObject != null){
                    inputElaborated = consume(currentInObject);
                    if (inputElaborated)
                        currentInObject = null;
                } else {
                    if (emptyQueueManager != null)
                        emptyQueueManager.manageError(this);
                }
            } else {
                if (currentInObject != null) {
                    inputElaborated = consume(currentInObject);
                    if (inputElaborated)
                        currentInObject = null;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt while polling ends the run loop and restores the thread's interrupt
            // flag.
            isThreadAlive = false;
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    /**
     * Zero or negative values are ignored, so the poll timeout always stays positive.
     */
    public void setQueuWaitingTime(long timeMS){
        if (timeMS > 0)
            timeMillisecond = timeMS;
    }

}
