/*
 * Runs a repeating task on a thread that other threads can pause, resume and stop. While runThread
 * is true, run calls runWhileTrue and then the optional updater on every pass. While it is false,
 * run calls any pending pause callback once and then blocks in waitForRun until setRunThread
 * notifies it. runThread starts false, so the loop stays paused until setRunThread(true) is
 * called. The loop ends only once isThreadAlive is false, and onStop is called after that.
 */
package com.obdatec.utility;

public abstract class StoppableRunnable implements Runnable {

    public interface OnStartingAndStopping{
        void onStart(StoppableRunnable runnable);
        void onStop(StoppableRunnable runnable);
    }

    private OnStartingAndStopping startStopCallbacks;
    public void setOnStartingAndStopping(OnStartingAndStopping startStopCallbacks){
        this.startStopCallbacks = startStopCallbacks;
    }

    @Override
    public void run() {
        if (startStopCallbacks != null)
            startStopCallbacks.onStart(this);
        while (isThreadAlive){
            if(isThreadRunning()){
                waiting = false;
                runWhileTrue();
                if (updater != null) {
                    updater.doUpdate(this);
                }
            }else {
                OnRunnablePausedCallBack pausedCallBack;
                // The pause callback is taken and cleared under the lock but called outside it.
                // This way it runs once and cannot hold the lock that setRunThread needs.
                synchronized (this) {
                    pausedCallBack = onRunnablePausedCallBack;
                    onRunnablePausedCallBack = null;
                }
                if (pausedCallBack != null){
                    pausedCallBack.onRunnablePause();
                }
                waitForRun();
            }
        }
        if (startStopCallbacks != null)
            startStopCallbacks.onStop(this);
    }

    public abstract void runWhileTrue();

    protected volatile boolean runThread = false;
    protected volatile boolean isThreadAlive = true;
    protected volatile boolean waiting = true;

    protected Updater updater;

    public synchronized boolean isThreadRunning(){
        return runThread;
    }

    public boolean isThreadWaiting(){
        return waiting;
    }

    public synchronized void setRunThread(boolean run){
        runThread = run;
        notify();
    }

    public interface OnRunnablePausedCallBack {
        void onRunnablePause();
    }

    private OnRunnablePausedCallBack onRunnablePausedCallBack;
    public synchronized void setRunThread(boolean run, OnRunnablePausedCallBack callback){
        if (!run)
            onRunnablePausedCallBack = callback;
        runThread = run;
        notify();
    }

    public synchronized void toggleRun(){
        if(isThreadRunning()){
            setRunThread(false);
        }else{
            setRunThread(true);
        }
    }

    /**
     * Setting runThread back to true notifies a thread blocked in waitForRun, which then sees
     * isThreadAlive false and leaves the loop. A thread that is inside runWhileTrue leaves after
     * it finishes that pass.
     */
    public synchronized void stopThread(){
        setRunThread(false);
        isThreadAlive = false;
        setRunThread(true);
    }

    protected synchronized void waitForRun(){
        // The check and the wait hold the same lock as setRunThread, so a notify cannot slip in
        // between them. A pending pause callback skips the wait so that run calls it first. A
        // wakeup simply returns to run's loop, which checks the flags again.
        if (!runThread && onRunnablePausedCallBack == null){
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
        if (updater != null)
            updater.doUpdate(this);
    }
}
