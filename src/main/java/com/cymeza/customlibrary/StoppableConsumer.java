/*
 * Consumes objects from a blocking queue, one per runWhileTrue call. After runFirst, it waits up
 * to the timeout for an object and passes it to consume. When nothing arrives, it calls the
 * optional empty-queue handler.
 */
package com.cymeza.customlibrary;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class StoppableConsumer extends StoppableRunnable{

    public interface ErrorHandler{
        void manageError(StoppableConsumer stoppableConsumer);
    }

    ErrorHandler emptyQueueManager;

    public void setEmptyQueueManager(ErrorHandler emptyQueueManager) {
        this.emptyQueueManager = emptyQueueManager;
    }

    private long timeMillisecond = 1000;
    protected final BlockingQueue queue;

    protected StoppableConsumer(BlockingQueue queue) {
        this.queue = queue;
    }

    @Override
    public void runWhileTrue() {
        runFirst();
        try {
            Object object = queue.poll(timeMillisecond, TimeUnit.MILLISECONDS);
            if(object != null) {
                consume(object);
            }
            else{
                if(emptyQueueManager!=null)
                    emptyQueueManager.manageError(this);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            isThreadAlive = false;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Zero or negative values are ignored, and the previous timeout is kept.
     */
    public void setQueuWaitingTime(long queueWaitingTime){
        if(queueWaitingTime > 0)
            timeMillisecond = queueWaitingTime;
    }

    protected abstract void consume(Object inputObject);

    protected abstract void runFirst();
}
