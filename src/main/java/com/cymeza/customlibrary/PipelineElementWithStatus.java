/*
 * Base for pipeline stages that take items from an input queue, transform them with elaborateInput
 * and offer the results to an output queue. All instances share one static fair semaphore with a
 * single permit, so only one stage works at a time. The holder is recorded in the static
 * currentID, loads its state when it gets the permit and saves it when it gives the permit up. A
 * stage keeps the permit across calls only while its output is accepted and its priority is the
 * highest registered.
 */
package com.cymeza.customlibrary;

import com.obdatec.utility.StoppableRunnable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class PipelineElementWithStatus extends StoppableRunnable {
    private final BlockingQueue inputQueue;
    private final BlockingQueue outputQueue;
    /**
     * Timeout for both waiting on input and waiting for room in the output queue.
     */
    private long timeMillisecond = 1000;
    /**
     * False after an offer timed out; the next call then retries the same currentOutputObject
     * instead of polling new input.
     */
    private boolean inTime = true;
    private Object currentOutputObject;
    private ErrorHandler elaborateErrorHandler;

    protected static volatile int currentID = -1;
    protected static int count = -1;
    protected int objectID;
    protected int objectPriority;

    protected static List<Integer> priorityList;

    protected static Semaphore semaphore;

    public static interface ErrorHandler {
        public void manageError(PipelineElementWithStatus element);
    }

    public void setElaboratingErrorHandler(ErrorHandler handler) {
        elaborateErrorHandler = handler;
    }

    /**
     * IDs run from 0 in order of construction; the first construction also creates the shared
     * priority list and semaphore.
     */
    public PipelineElementWithStatus(BlockingQueue inputQueue, BlockingQueue outputQueue, int priority) {
        this.inputQueue = inputQueue;
        this.outputQueue = outputQueue;

        objectID = ++count;
        objectPriority = priority;

        if (priorityList == null) {
            priorityList = new ArrayList<Integer>();
        }

        priorityList.add(new Integer(objectPriority));

        if (semaphore == null) {
            semaphore = new Semaphore(1, true);
        }
    }

    /**
     * When this stage isn't the holder, it blocks for the permit and loads its state, and a poll
     * timeout gives the permit back at once. After an item, the permit is released if the offer
     * timed out or another stage has a higher priority. Otherwise currentID still equals objectID,
     * so the next call skips acquiring.
     */
    @Override
    public void runWhileTrue() {
        if (currentID != objectID) {
            try {
                semaphore.acquire();
                currentID = objectID;
                this.loadState();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }

        this.runFirst();

        try {
            if (inTime) {
                Object temp = inputQueue.poll(timeMillisecond, TimeUnit.MILLISECONDS);
                if (temp == null) {
                    this.releaseResources();
                    return;
                }
                currentOutputObject = elaborateInput(temp);
                if (currentOutputObject != null) {
                    putInOutputQueue();
                } else {
                    if (elaborateErrorHandler != null) {
                        elaborateErrorHandler.manageError(this);
                    }
                }
            } else {
                putInOutputQueue();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!inTime) {
            this.releaseResources();
        } else {
            if (!checkMaxPriority()) {
                this.releaseResources();
            }
        }
    }

    protected void putInOutputQueue() {
        try {
            inTime = outputQueue.offer(currentOutputObject, timeMillisecond, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only if this priority is at least every registered one, its own included: with
     * priorities 2, 5 and 3, the stage with 5 keeps the permit and the one with 3 releases it.
     */
    protected boolean checkMaxPriority() {
        boolean oneHigher = true;

        for (int i=0; oneHigher && i < priorityList.size(); i++) {
            if (objectPriority >= priorityList.get(i).intValue()) {
                oneHigher = true;
            } else {
                oneHigher = false;
            }
        }

        return oneHigher;
    }

    protected abstract void runFirst();

    protected abstract Object elaborateInput(Object input);

    protected abstract void loadState();
    protected abstract void saveState();

    /**
     * State is saved while the permit is still held, and currentID is cleared so this stage must
     * acquire again on its next call.
     */
    protected void releaseResources() {
        this.saveState();
        currentID = -1;
        semaphore.release();
    }

    /**
     * Before blocking in wait, gives up the permit if this stage holds it so other stages can run.
     * An interrupt sets isThreadAlive to false and restores the thread's interrupt status.
     */
    @Override
    protected synchronized void waitForRun() {
        try {
            waiting = true;
            if (currentID == objectID) {
                releaseResources();
            }
            wait();
        } catch (InterruptedException e) {
            isThreadAlive = false;
            Thread.currentThread().interrupt();
        }
    }
}
