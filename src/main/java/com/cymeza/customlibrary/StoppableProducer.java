package com.cymeza.customlibrary;

import com.obdatec.utility.StoppableRunnable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Base for threads that create objects and put them on a queue. An object the queue refuses is
 * kept and offered again instead of being dropped.
 */
public abstract class StoppableProducer extends StoppableRunnable {
    protected Object currentObject;

    private long timeMillisecond = 1000;

    /** Boolean used when you wants to flush remaining objects from the producer
     * After creating a new producer to assign to a consumer you may want to use the remaining objects of the previous producer to someone
     * With this boolean to false until the current object (already in the producer) is set you can perform checks on it to be sure it's
     * the one you expects
     * In this way you make sure that, if something went wrong before, the new objects you will queue, will not be directly accessible from the consumer
     */
    private boolean inTime = true;
    private final BlockingQueue queue;

    private ErrorHandler nullObjectHandler;

    public void setNullObjectHandler(ErrorHandler nullObjectHandler) {
        this.nullObjectHandler = nullObjectHandler;
    }

    protected StoppableProducer(BlockingQueue queue) {
        this.queue = queue;
    }

    protected abstract void runFirst();

    /**
     * You need to create the object to queue in the child class
     * @return Object that you want to produce
     */
    protected abstract Object elaborateObject();

    /** Creates a new object via {@link #elaborateObject()} only if the previous one was queued in time ({@link #inTime}),
     * otherwise keeps the object that is still pending.
     * @return The object to be queued, possibly {@code null}
     */
    private Object produce(){
        // A new object is made only after the previous one was accepted. Otherwise the pending one
        // is returned again.
        if(inTime) {
            currentObject = elaborateObject();
        }
        return currentObject;
    }

    /**
     * Tries to add the last created object in the queue
     * This boolean checks are needed so we can make the checks only when the consumer have no access to the objects in the queue
     * @return True if the flush was successful or if there was no object to flush
     */
    public boolean flushElement(){
        // Pauses the producer and spins until waiting is true. It then makes one more attempt to
        // queue a pending object. Returns true when nothing was pending.
        boolean oldRun = isThreadRunning();

        if (oldRun)
            setRunThread(false);

        // Waits for the producer to pause
        while (!waiting)
            ;

        if(!inTime && currentObject != null)
            try {
                // Waits twice the normal timeout, 2000 ms with the default.
                inTime = queue.offer(currentObject, 2 * timeMillisecond, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        else
            return true;
        return inTime;
    }

    /**
     * Drops the pending object and empties the queue. poll returns at once while items remain.
     */
    public void resetElements(){
        inTime = true;
        currentObject = null;
        while(!queue.isEmpty()){
            try {
                queue.poll(timeMillisecond, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void runWhileTrue() {

        // Let the child implemented method be run
        runFirst();

        // Try to produce an object of the type wanted
        try {
            // A null result is never offered, since BlockingQueue rejects null. It goes to
            // nullObjectHandler instead.
            Object produced = produce();
            // If the produced object is ok
            if(produced != null){
                // Queue the produced object
                inTime = queue.offer(produced, timeMillisecond, TimeUnit.MILLISECONDS);
            } else {
                // Else if it happens that we weren't able to produce the object this calls the error handler
                if (nullObjectHandler != null)
                    nullObjectHandler.manageError(this);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * This change the {@link #timeMillisecond} used by producer to queue elements with {@link BlockingQueue#offer(Object)} and
     * to reset the queue with {@link BlockingQueue#poll()} in {@link #resetElements()}
     * @param time Number of millisecond to be set
     */
    public void setTime(long time){
        // Values of zero or less are ignored.
        if(time > 0)
            timeMillisecond = time;
    }

    /**
     * Interface used to handle errors during producing the object that is to be inserted in the queue
     */
    public interface ErrorHandler{
        void manageError(StoppableProducer producer);
    }
}
