/*
 * Queue consumer whose consume reports whether it finished with its input. An unfinished object is
 * kept in currentInObject and passed to consume again on the next runWhileTrue call, with no new
 * poll, until consume returns true. Only then is a fresh object taken from the queue, waiting up
 * to the timeout. An empty poll calls the optional empty-queue handler.
 */
package com.cymeza.customlibrary;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class StoppableConsumer2 extends StoppableRunnable{

    public interface ErrorHandler{
        void manageError(StoppableConsumer2 stoppableConsumer);
    }

    protected ErrorHandler emptyQueueManager;

    public void setEmptyQueueManager(ErrorHandler emptyQueueManager) {
        this.emptyQueueManager = emptyQueueManager;
    }

    private long timeMillisecond = 1000;
    protected final BlockingQueue queue;
    protected Object currentInObject;
    /**
     * True means the next call polls the queue; false means it retries currentInObject. Subclasses
     * can also set it.
     */
    protected boolean inputElaborated = true;

    protected StoppableConsumer2(BlockingQueue queue) {
        this.queue = queue;
    }


    @Override
    public void runWhileTrue() {
        runFirst();

        try {
            // Se l'input precedente è stato elaborato, ne prendo uno nuovo
            if(inputElaborated) {
                currentInObject = queue.poll(timeMillisecond, TimeUnit.MILLISECONDS);
                if(currentInObject != null) {
                    // Processo input
                    inputElaborated = consume(currentInObject);
                    // Clearing the object once it is done keeps a finished input from being passed
                    // on again.
                    if(inputElaborated)
                        currentInObject = null;
                }
                else{
                    if (emptyQueueManager != null)
                        emptyQueueManager.manageError(this);
                }
            }
            else{
                // When retrying with no object held, the call does nothing and the flag stays
                // false.
                if(currentInObject != null){
                    //Processo input
                    inputElaborated = consume(currentInObject);
                    if(inputElaborated)
                        currentInObject = null;
                }
            }

        } catch (InterruptedException e) {
            // Interruption stops the runnable through the inherited isThreadAlive flag and
            // restores the interrupt status for callers.
            e.printStackTrace();
            isThreadAlive = false;
            Thread.currentThread().interrupt();
        }
    }

    public void setQueuWaitingTime(long queueWaitingTime){
        if(queueWaitingTime > 0)
            timeMillisecond = queueWaitingTime;
    }

    /**
     * Must return true once the object is fully handled. Returning false makes the same object
     * come back on the next call.
     */
    protected abstract boolean consume(Object inputObject);

    protected abstract void runFirst();
}
