/*
 * Base for pipeline stages that take objects from an input queue, transform them through
 * elaborateInput and offer each result to an output queue. All instances share one fair semaphore
 * with a single permit, so only the element holding it runs the body of runWhileTrue. An element
 * that does not hold the turn acquires it and restores its state through loadState.
 * releaseResources saves state through saveState and hands the turn back. The turn is kept across
 * calls only while the element's priority is at least every registered priority and its last
 * output offer did not time out.
 */
package com.cymeza.customlibrary;

import com.obdatec.utility.StoppableRunnable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class PipelineElementWithStatus2 extends StoppableRunnable{

    public void setEmptyInputQueueErrorHandler(ErrorHandler emptyInputQueueErrorHandler) {
        this.emptyInputQueueErrorHandler = emptyInputQueueErrorHandler;
    }

    public void setElaboratingErrorHandler(ErrorHandler elaborateErrorHandler) {
        this.elaborateErrorHandler = elaborateErrorHandler;
    }

    public interface ErrorHandler{
        void manageError(PipelineElementWithStatus2 pipelineElement);
    }

    private ErrorHandler emptyInputQueueErrorHandler;
    private ErrorHandler elaborateErrorHandler;
    /**
     * Static, so it is shared by every element. A value of -1 means no element holds the
     * semaphore; releaseResources puts it back to -1.
     */
    protected volatile static int currentID = -1;// ID of the element currently running
    protected static Semaphore semaphore; // semaphore to avoid elements overlapping
    /**
     * Holds the priority of every element ever constructed, this element's own included, in
     * construction order.
     */
    protected static List<Integer> priorityList;


    protected Object currentInputObject;
    private boolean inTime = true; // false if the last offer to the outputQueue timed out
    protected int objectPriority;

    /**
     * If the Result has done false, runWhileTrue keeps the same input for the next call instead of
     * polling a new one. A null resultObject calls the elaborate error handler, and nothing is
     * offered to the output queue.
     */
    protected abstract Result elaborateInput(Object inputObject);

    public class Result{
        public Object resultObject = null;
        public boolean done;
    }

    /**
     * Lets a caller decide whether the next runWhileTrue polls a fresh input. Passing false
     * together with an object makes that object be elaborated again.
     */
    public void passInputQueueStatus(boolean inputElaborated, Object currentInputObject){
        this.inputElaborated = inputElaborated;
        this.currentInputObject = currentInputObject;
    }

    private boolean inputElaborated = true;
    protected static int count = -1; // last ID assigned to a created element
    protected int objectID; // ID of this element
    /**
     * Timeout used both when polling the input queue and when offering to the output queue. Both
     * setTime and setWaitingTime change it.
     */
    private long timeMillisecond = 1000;

    public void setTime(long timeMillisecond) {
        this.timeMillisecond = timeMillisecond;
    }

    protected final BlockingQueue outputQueue;
    protected final BlockingQueue inputQueue;

    protected Object currentOutputObject;


    public PipelineElementWithStatus2(BlockingQueue inputQueue,BlockingQueue outputQueue, int objectPriority){
        this.inputQueue = inputQueue;
        this.outputQueue = outputQueue;
        // Because count is static, IDs start at 0 and grow by one with each construction, across
        // all subclasses together.
        objectID = ++count;
        this.objectPriority = objectPriority;
        // if priority list is not created create it
        if(priorityList==null)
            priorityList = new ArrayList<>();
        // add priority to priority list
        priorityList.add(this.objectPriority);
        // The fair semaphore grants the permit to waiting elements in arrival order. It is created
        // only by the first constructor call.
        if(semaphore==null) {
            semaphore = new Semaphore(1, true);
        }
    }

    @Override
    public void runWhileTrue() {
        // When this element already holds the turn, it skips the acquire and keeps its loaded
        // state.
        if(currentID != objectID) {
            try {
                semaphore.acquire();
                currentID = objectID;
                loadState();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // If the acquire is interrupted, the element returns without the permit and
                // without running anything.
                return;
            }
        }
        runFirst();

        try {
            // When the previous offer timed out, no new input is taken. Instead the pending output
            // is offered again in the else branch.
            if (inTime) {
                if(inputElaborated) {
                    currentInputObject = inputQueue.poll(timeMillisecond, TimeUnit.MILLISECONDS);
                }
                if (currentInputObject != null) {
                    Result result = elaborateInput(currentInputObject);
                    currentOutputObject = result.resultObject;
                    inputElaborated = result.done;

                    if (currentOutputObject != null){
                        putInOutputQueue();
                    }
                    else{
                        if(elaborateErrorHandler != null)
                            elaborateErrorHandler.manageError(this);
                    }
                } else {
                    if(emptyInputQueueErrorHandler != null)
                        emptyInputQueueErrorHandler.manageError(this);
                    // On an empty input queue the element gives up its turn right away, after the
                    // handler has run.
                    releaseResources();
                    return;
                }
            }
            else {
                if(currentOutputObject != null) {
                    putInOutputQueue();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The turn is released after a timed-out offer, or when a higher priority is registered.
        // For example, with priorities [1, 3] the element with priority 1 releases every call,
        // while the element with priority 3 keeps its turn.
        if (!inTime) {
            releaseResources();
        } else if (!checkMaxPriority()) {
            releaseResources();
        }
    }


    protected void putInOutputQueue(){
        try {
            inTime = outputQueue.offer(currentOutputObject, timeMillisecond,TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when objectPriority is greater than or equal to every entry, own entry
     * included. The loop stops at the first larger entry: with list [2, 5, 4] and priority 4, it
     * fails at 5.
     */
    protected boolean checkMaxPriority(){
        boolean maxPriority = true;
        for (int i = 0; maxPriority && i < priorityList.size(); i++) {
            if(objectPriority>=priorityList.get(i))
                maxPriority = true;
            else
                maxPriority = false;
        }
        return maxPriority;
    }

    protected abstract void runFirst();

    abstract protected void saveState();


    /**
     * State is saved while this element still holds the permit, before currentID is cleared and
     * the permit is released.
     */
    protected void releaseResources(){
        saveState();
        currentID = -1;
        semaphore.release();
    }



    abstract protected void loadState();

    public void setWaitingTime(int waitingTime) {
        timeMillisecond = waitingTime;
    }

    @Override
    protected synchronized void waitForRun() {
        try {
            waiting = true;
            if(currentID == objectID)
                releaseResources();
            this.wait();

        } catch (InterruptedException e) {
            isThreadAlive = false;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Drains both queues and clears the pending objects and the timeout flag. inputElaborated is
     * left as it is.
     */
    public void resetElements(){
        inTime = true;
        currentInputObject = null;
        currentOutputObject = null;
        while (!inputQueue.isEmpty()){
            try {
                inputQueue.poll(100,TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (!outputQueue.isEmpty()){
            try {
                outputQueue.poll(100,TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
