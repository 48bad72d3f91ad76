package com.cymeza.customlibrary.processes;

import com.obdatec.feature.audio2video.model.Audio2VideoConverter;

import java.util.concurrent.Semaphore;

/**
 * Serializes start, pause, resume and stop through one single-permit semaphore. A command arriving
 * while another runs is rejected with false, not queued.
 */
public abstract class UserControlForProcess {

    private Semaphore semaphore;
    private Audio2VideoConverter converter;

    public UserControlForProcess() {
        // One permit, so at most one do* hook runs at a time across all four commands.
        semaphore = new Semaphore(1);
    }

    /**
     * Sends start command if possible and returns if start command has been sent.
     * An instant bloking semantic is implemented, so if start command is invoked
     * whereas another command has been called but not yet processed this command will not be
     * served and the method will immediatly return false
     * @return true if start is sent, false otherwise
     * @throws IllegalStateException if start is called in an illegal state.
     * Usually the time is right but the object is not well configured
     * (depends on implementation)
     */
    public boolean start() throws IllegalStateException {
        // tryAcquire() does not wait; a busy permit returns false at once.
        boolean acquired = semaphore.tryAcquire();
        if (acquired) {
            try {
                doStart();
            } finally {
                semaphore.release();
            }
        }
        return acquired;
    }

    /**
     *  Sends pause command if possible and returns if pause command has been sent.
     *  An instant bloking semantic is implemented, so if pause command is invoked
     *  whereas another command has been called but not yet processed this command will not be
     *  served and the method will immediatly return false
     * @return true if pause is sent, false otherwise
     * @throws IllegalStateException if pause is called in an illegal state.
     * Usually the time is right but the object is not well configured
     * (depends on implementation)
     */
    public boolean pause() throws IllegalStateException {
        boolean acquired = semaphore.tryAcquire();
        if (acquired) {
            try {
                doPause();
            } finally {
                semaphore.release();
            }
        }
        return acquired;
    }

    /**
     * Sends resume command if possible and returns if resume command has been sent.
     * An instant bloking semantic is implemented, so if resume command is invoked
     * whereas another command has been called but not yet processed this command will not be
     * served and the method will immediatly return false
     * @return true if resume is sent, false otherwise
     * @throws IllegalStateException if resume is called in an illegal state.
     * Usually the time is right but the object is not well configured
     * (depends on implementation)
     */
    public boolean resume() throws IllegalStateException {
        boolean acquired = semaphore.tryAcquire();
        if (acquired) {
            try {
                doResume();
            } finally {
                semaphore.release();
            }
        }
        return acquired;
    }

    /**
     * Sends stop command if possible and returns if stop command has been sent.
     * An instant bloking semantic is implemented, so if stop command is invoked
     * whereas another command has been called but not yet processed this command will not be
     * served and the method will immediatly return false
     * @return true if stop is sent, false otherwise
     * @throws IllegalStateException if stop is called in an illegal state.
     * Usually the time is right but the object is not well configured
     * (depends on implementation)
     */
    public boolean stop() throws IllegalStateException {
        boolean acquired = semaphore.tryAcquire();
        if (acquired) {
            try {
                doStop();
            } finally {
                semaphore.release();
            }
        }
        return acquired;
    }


    /**
     * Hooks run with the permit held. Calling start(), pause(), resume() or stop() from inside one
     * returns false, because the semaphore is not reentrant.
     */
    protected abstract void doStop() throws IllegalStateException;

    protected abstract void doResume() throws IllegalStateException;

    protected abstract void doPause() throws IllegalStateException;

    protected abstract void doStart() throws IllegalStateException;
}
