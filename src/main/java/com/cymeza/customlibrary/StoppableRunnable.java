package com.cymeza.customlibrary;

/**
 * Class that implements the Runnable class, the interface that allows a Thread to execute code
 *
 * It gives the opportunity to pause and stop the thread
 *<li>To pause or stop a Thread you need to override the classes method {@link #runWhileTrue()}</li>
 * runWhileTrue will be invoked if you call {@link #setRunThread(boolean) setRunThread(true)}in a while loop
 */
public abstract class StoppableRunnable implements Runnable{

    /**
     * Volatile boolean variable used when a stop (or pause) signal comes from outside the thread
     */
    protected volatile boolean runThread = false;

    /**
     * Volatile boolean variable used when a stop (or pause) signal comes from outside the thread
     */
    protected volatile boolean isThreadAlive = true;

    /**
     * True before the first run and just before each wait(). Set false when a cycle of
     * runWhileTrue starts.
     */
    protected volatile boolean waiting = true;

    protected Updater updater;

    private OnStartingAndStopping startStopCallbacks;

    public interface OnStartingAndStopping {
        void onStart(StoppableRunnable runnable);
        void onStop(StoppableRunnable runnable);
    }

    public void setOnStartingAndStopping(OnStartingAndStopping onStartingAndStopping){
        startStopCallbacks = onStartingAndStopping;
    }

    /**
     * It's implemented to override the method run of the Runnable class<br>
     * It's an asynchronous method, meaning that it works in an independent Thread<br>
     * <li>This method starts and stops the Thread using {@link #waitForRun()}</li>
     * <li>This method execute {@link #runWhileTrue()} only if {@link #isThreadRunning()} is true</li>
     * <li>This method stops permanently the tread only when {@link #isThreadAlive} becomes false, by using {@link #stopThread()}</li>
     */
    @Override
    public void run() {
        if(startStopCallbacks != null)
            startStopCallbacks.onStart(this);
        // While running, each pass does one runWhileTrue and one update. While paused, the pause
        // callback fires once and the thread blocks.
        while(isThreadAlive) {
            if(isThreadRunning()){
                waiting = false;
                runWhileTrue();
                if(updater != null) {
                    updater.doUpdate(this);
                }
            }
            else {
                OnRunnablePausedCallBack pausedCallBack;
                synchronized (this) {
                    pausedCallBack = onRunnablePausedCallBack;
                    // Cleared so the callback fires only once for each setRunThread(false,
                    // callback).
                    onRunnablePausedCallBack = null;
                }
                if(pausedCallBack != null) {
                    pausedCallBack.onRunnablePause();
                }
                waitForRun();
            }
        }
        if(startStopCallbacks != null)
            startStopCallbacks.onStop(this);
    }

    /**
     * Override this method when you need to run an operation, usually executed in the Thread and requires a lot of resources
     * Remember to variable {@link #runThread} is volatile so it's better to save it in an internal variable
     *
     *<li>This method is executed automatically by {@link #run()} only if {@link #isThreadRunning()} is true</li>
     * @see #run()
     */
    public abstract void runWhileTrue();

    /**
     * @return {@link #runThread}
     */
    public synchronized boolean isThreadRunning(){
        return runThread;
    }

    /**
     * @return {@link #waiting}
     */
    public boolean isThreadWaiting(){
        return waiting;
    }

    /**
     * This method allow to set the {@link #runThread} variable form outside the Thread<br>
     * It's synchronized with {@link #isThreadRunning()} and {@link #toggleRun()}<br>
     * It's synchronized with {@link #waitForRun()}, when using notify
     * @param newBoolValue New value to be assigned to {@link #runThread}
     * @see #runThread
     * @see #run()
     * @see #runWhileTrue()
     */
    public synchronized void setRunThread(boolean newBoolValue){
        runThread = newBoolValue;
        // Wakes a thread blocked in waitForRun. It rechecks runThread on its next pass through the
        // loop in run().
        notify();
    }

    /**
     * This method allow to set the {@link #runThread} variable form outside the Thread<br>
     * It's synchronized with {@link #isThreadRunning()} and {@link #toggleRun()}<br>
     * It's synchronized with {@link #waitForRun()}, when using notify
     * @param newBoolValue New value to be assigned to {@link #runThread}
     * @see #runThread
     * @see #run()
     * @see #runWhileTrue()
     */
    public synchronized void setRunThread(boolean newBoolValue, OnRunnablePausedCallBack runnablePaused){
        // The callback is stored only when pausing. Resuming leaves an earlier callback in place.
        if(!newBoolValue)
            onRunnablePausedCallBack = runnablePaused;
        runThread = newBoolValue;
        notify();
    }

    private OnRunnablePausedCallBack onRunnablePausedCallBack;

    public interface OnRunnablePausedCallBack{
        void onRunnablePause();
    }

    /**
     * Toggle the variable {@link #runThread} from the Thread
     * @see #runThread
     * @see #run()
     * @see #runWhileTrue()
     */
    public synchronized void toggleRun(){
        // Read and write happen under one lock, so a concurrent setRunThread cannot interleave.
        if (isThreadRunning())
            setRunThread(false);
        else
            setRunThread(true);
    }

    /**
     * Clears isThreadAlive, then sets runThread true so a paused thread wakes, leaves the loop and
     * calls onStop. The lock is held throughout, so the woken thread sees both changes.
     */
    public synchronized void stopThread(){
        setRunThread(false);
        isThreadAlive = false;
        setRunThread(true);
    }

    /**
     * Make the execution wait while the variable {@link #runThread} is false<br>
     * This way it's possible to mimic all the runnable status<br>
     * The method works with {@link #setRunThread(boolean) setRunThread()} and {@link #toggleRun()} in the run() method
     * @see #runThread
     * @see #run()
     * @see #runWhileTrue()
     */
    protected synchronized void waitForRun(){
        // Checked under the same monitor that setRunThread notifies on, so a resume cannot slip in
        // between the check and wait(). A spurious wakeup is absorbed by the loop in run(). A pause
        // callback stored meanwhile is not waited on: the loop comes round and fires it first.
        if(!runThread && onRunnablePausedCallBack == null) {
            try {
                waiting = true;
                wait();
            } catch (InterruptedException e) {
                isThreadAlive = false;
                Thread.currentThread().interrupt();
            }
        }
    }

    public void setUpdater(Updater updater) {
        this.updater = updater;
    }

    public void update(){
        if(updater != null)
            updater.doUpdate(this);
    }
}
