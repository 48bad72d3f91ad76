/*
 * Polls a condition on whichever thread runs it. Each pass calls doWhenWaiting, then calls when if
 * waiting should go on, and sleeps between passes. It ends with doThisIfSuccess or
 * doThisIfNotSuccess.
 */
package com.cymeza.customlibrary;

import android.os.Handler;

public abstract class DoWhenRunnable implements Runnable {

    protected Handler hand;
    protected int time;
    protected boolean threadSleep;

    public DoWhenRunnable(int time, boolean threadSleep) {
        this.time = time; this.threadSleep = threadSleep;
    }

    public DoWhenRunnable() {
        // Default: sleep 100 ms between passes.
        time = 100; threadSleep = true;
    }

    @Override
    public void run() {

        boolean whenFun = false;
        boolean doWhileFun_checker = true;

        while (!whenFun && doWhileFun_checker) {

            doWhileFun_checker = doWhenWaiting();
            // the sleep below also runs once after waiting has been given up
            if (doWhileFun_checker) whenFun = when();

            if (threadSleep) {
                try {
                    Thread.sleep(time);
                }
                catch (InterruptedException e) {
                    // An interrupt is only printed, and polling continues.
                    e.printStackTrace();
                }
            }

        }

        // Success means when returned true; failure means doWhenWaiting returned false, and when
        // was then not called on that pass.
        if (doWhileFun_checker)
            doThisIfSuccess();
        else
            doThisIfNotSuccess();

    }

    public abstract boolean when();
    public abstract boolean doWhenWaiting();
    public abstract void doThisIfSuccess();
    public abstract void doThisIfNotSuccess();

}
