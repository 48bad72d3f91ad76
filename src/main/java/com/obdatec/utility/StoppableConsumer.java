package com.obdatec.utility;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A class that represents a consumer defined in a
 * producer-consumer pattern. It's a little different:
 * runFirst is called before each poll of the generic queue,
 * and a runWhileTrue method is run until the object status
 * changes to false
 */
public abstract class StoppableConsumer extends StoppableRunnable{
    /**
     * Standard waiting time on queue.
     * If nothing is in the queue for this
     * time, the empty queue manager, if present,
     * is notified
     */
    private long timeMillisecond = 1000;
    /**
     * The queue to consume. Concurrent and
     * synchronized.
     */
    protected final BlockingQueue queue;
    /**
     * While null, empty-queue timeouts are silently ignored.
     */
    ErrorHandler emptyQueueManager;

    protected StoppableConsumer(BlockingQueue queue) {
        super();
        this.queue = queue;
    }

    /**
     * Sets the error handler
     *
     * @param manager the given error handler
     */
    public void setEmptyQueueManager(ErrorHandler manager) {
        this.emptyQueueManager = manager;
    }

    /**
     * The main run method
     */
    @Override
    public void runWhileTrue() {
        // Each call is one iteration, so runFirst runs before every single poll.
        runFirst();
        try {
            // Blocks for at most timeMillisecond (1000 by default); null means the wait timed out
            // with the queue still empty.
            Object obj = this.queue.poll(this.timeMillisecond, TimeUnit.MILLISECONDS);
            if (obj != null) {
                consume(obj);
            }
            else {
                if (this.emptyQueueManager != null) {
                    // Called again on every timeout while the queue stays empty, so the handler
                    // may run repeatedly.
                    emptyQueueManager.manageError(this);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            isThreadAlive = false;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sets the max waiting time for the queue to be populated again
     *
     * @param timeMillisecond max waiting time in milliseconds
     */
    public void setQueuWaitingTime(long timeMillisecond) {
        // Zero or negative values are ignored and the previous wait time is kept.
        if (timeMillisecond > 0) {
            this.timeMillisecond = timeMillisecond;
        }
    }

    /**
     * Consumes an element from the queue
     * @param element the element to consume
     */
    protected abstract void consume(Object element);
    /**
     * Code run before each poll of the queue.
     */
    protected abstract void runFirst();

    public interface ErrorHandler {
        abstract void manageError(final StoppableConsumer consumer);
    }
}
