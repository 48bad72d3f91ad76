package com.cymeza.customlibrary;

import com.obdatec.utility.StoppableRunnable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Moves objects from inputQueue through elaborateInput to outputQueue, one per cycle. Every wait
 * is bounded by timeMillisecond, so pause and stop requests are seen within about a second.
 */
public abstract class StoppablePipelineElement extends StoppableRunnable{

    /**
     * Interface used to handle errors caused when elaborating the input object by calling the abstract method {@link #elaborateInput(Object)}<br>
     * The method manageError is called when the object returned by {@link #elaborateInput(Object)} is null<br>
     * This interface is needed in fact because the reception and the elaboration of the intended input could be problematic because the input object could not be received
     * and so it's impossible to elaborate.
     */
    public interface ErrorHandler{
        void manageError(StoppablePipelineElement element);
    }

    //Timeout millisecond used to send/receive elements
    private long timeMillisecond = 1000;

    private Object currentOutputObject;

    /**
     * False when outputQueue refused currentOutputObject. The next cycle retries that object
     * instead of taking new input, so no output is lost and order is kept.
     */
    private boolean inTime = true;

    private final BlockingQueue inputQueue;
    private final BlockingQueue outputQueue;

    private ErrorHandler elaborateErrorHandler;

    /**
     * Sets {@link #elaborateErrorHandler}
     * @param elaborateErrorHandler Error handler to be set
     */
    public void setElaboratingErrorHandler(ErrorHandler elaborateErrorHandler) {
        this.elaborateErrorHandler = elaborateErrorHandler;
    }

    /**
     * Constructor of PipelineElement
     * @param inputQueue Queue from which the element receives objects for elaborating them
     * @param outputQueue Queue to which the element sends elaborated objects
     */
    protected StoppablePipelineElement(BlockingQueue inputQueue, BlockingQueue outputQueue) {
        this.inputQueue = inputQueue;
        this.outputQueue = outputQueue;
    }

    @Override
    public void runWhileTrue() {

        // Let the child implemented method be run
        runFirst();

        // Try to get and set the input object, then elaborate it, then send the output
        try {
            // If not inTime it means that it wasn't possible to queue the current object
            // so it has to wait to receive a new
            if(inTime){
                Object currentObject = null;
                // Returns null after the timeout (1000 ms by default), ending this cycle so run()
                // can recheck the run flags.
                currentObject = inputQueue.poll(timeMillisecond, TimeUnit.MILLISECONDS);
                //If the current input object has been received
                if (currentObject != null) {
                    // Get the elaborated output
                    currentOutputObject = elaborateInput(currentObject);
                    //If the elaborated object is ok
                    if (currentOutputObject != null) {
                        // Simply queue the object
                        putInOutputQueue();
                    } else {
                        //If there's an error handler an error has occurred elaborating the input object
                        if (elaborateErrorHandler != null)
                            elaborateErrorHandler.manageError(this);
                    }
                }// else the current input object hasn't been received
            } else
                putInOutputQueue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result of offer becomes inTime. A null output is never offered and leaves inTime
     * unchanged.
     */
    protected void putInOutputQueue(){
        try {
            //try to queue the current object
            inTime = outputQueue.offer(currentOutputObject, timeMillisecond, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Run before {@link #elaborateInput(Object)} is called and receives the input object
     * Used to make checks, for example if the pipeline is ready to run
     */
    protected abstract void runFirst();

    /**
     * Used to elaborate the input object
     * @param input Input object
     * @return Elaborated object
     */
    protected abstract Object elaborateInput(Object input);

}
