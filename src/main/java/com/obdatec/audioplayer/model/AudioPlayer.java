/*
 * Puts playback commands over the components in AudioPlayerComponents, guarded by a one-permit
 * semaphore. Each command tries to take the permit without blocking and returns false when another
 * command holds it or the player is released. Seeking pauses a playing player without waiting,
 * runs a SetTimeExecuteAction, then resumes. Stopping pauses and waits for confirmation, then
 * seeks to zero and stays paused. Current time comes from passing the status manager's byte count
 * through the TimeTracker.
 */
package com.obdatec.audioplayer.model;

import com.obdatec.audioplayer.model.playingmanager.PlayingStatusManager;
import com.obdatec.audioplayer.model.playingmanager.PlayingTimeObserver;
import com.obdatec.mediacodec.model.exception.CodecException;

import java.util.concurrent.Semaphore;

public class AudioPlayer implements AudioPlayerController, AudioStreamOutputController {

    private AudioPlayerComponents components;
    private PlayingTimeObserver observer;
    private Semaphore semaphore;
    private boolean released;

    public AudioPlayer(AudioPlayerComponents components) {
        this.components = components;
        // One permit means at most one command runs at a time. Because commands use tryAcquire, a
        // second one returns false at once instead of queueing.
        semaphore = new Semaphore(1);
    }

    /**
     * Bytes read are converted by the tracker, which carries the reference byte and reference time
     * set by the last seek.
     */
    public long getCurrentTimeInMilliseconds() {
        long currentTotalOfBytesRead = components.playingStatusManager.getTotalNumberOfBytesRead();
        return components.timeTracker.convertBytesReadToTimeInMilliseconds(currentTotalOfBytesRead);
    }

    public boolean isPlaying() {
        return components.playingStatusManager.isPlaying();
    }

    /**
     * This only reports the permit at that moment; another thread may take it before the next
     * command runs.
     */
    public boolean canPerformCommand() {
        return semaphore.availablePermits() == 1;
    }

    public long getDurationInMilliseconds() {
        return components.playingStatusManager.getDurationInMilliseconds();
    }

    /**
     * @return true if the action have been executed successfully, false otherwise
     */
    @Override
    public boolean setTime(long timeInMilliseconds) throws CodecException, EndOfFileReachedException {
        // If the permit was taken but the player is released, the permit is returned before
        // returning false, so a failed check never leaves it held.
        boolean acquiredPermitWorked = semaphore.tryAcquire();
        if (!acquiredPermitWorked || released) {
            if (acquiredPermitWorked ) {
                semaphore.release();
            }
            return false;
        }
        boolean result;
        // Codec failures inside the action are printed by the helper and come back as false. An
        // end-of-file exception propagates after playback has been resumed, and the permit is
        // released before it is rethrown.
        try {
            result = pausePlayerIfNeededExecuteActionAndRestart(
                    new SetTimeExecuteAction(timeInMilliseconds));
        } catch (CodecException codecException) {
            semaphore.release();
            codecException.printStackTrace();
            throw codecException;
        } catch (EndOfFileReachedException endOfFileReachedException) {
            semaphore.release();
            endOfFileReachedException.printStackTrace();
            throw endOfFileReachedException;
        }
        semaphore.release();
        return result;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public boolean pause() {
        boolean acquiredPermitWorked = semaphore.tryAcquire();
        if (!acquiredPermitWorked || released) {
            if (acquiredPermitWorked) {
                semaphore.release();
            }
            return false;
        }
        boolean result = components.playingStatusManager.pause();
        semaphore.release();
        return result;
    }

    @Override
    public boolean play() {
        boolean acquiredPermitWorked = semaphore.tryAcquire();
        if (!acquiredPermitWorked || released) {
            if (acquiredPermitWorked) {
                semaphore.release();
            }
            return false;
        }
        boolean result = components.playingStatusManager.play();
        semaphore.release();
        return result;
    }

    @Override
    public boolean stop() throws CodecException, EndOfFileReachedException {
        // Same guard as the other commands, but here a finally block returns the permit even when
        // seeking throws.
        boolean acquiredPermitWorked = semaphore.tryAcquire();
        if (!acquiredPermitWorked || released) {
            if (acquiredPermitWorked) {
                semaphore.release();
            }
            return false;
        }
        try {
            boolean playerIsPlaying = components.playingStatusManager.isPlaying();
            // A synchronous pause, so the seek to zero starts only after pausing is confirmed or
            // about 500 ms have passed. Playback is not resumed afterwards.
            pausePlayerIfIsPlaying(playerIsPlaying, components.playingStatusManager, true);
            boolean result = new SetTimeExecuteAction(0).executeAction();
            return result;
        } finally {
            semaphore.release();
        }
    }

    @Override
    public boolean setVoiceCallAudioOutput() throws CodecException, EndOfFileReachedException {
        // Checked without taking the permit. Whether the stream already matches is checked in
        // setOutputStream.
        if (released) {
            return false;
        }
        return setOutputStream(DeviceOutputController.OutputStream.VOICE_CALL);
    }

    @Override
    public boolean setMusicAudioOutput() throws CodecException, EndOfFileReachedException {
        if (released) {
            return false;
        }
        return setOutputStream(DeviceOutputController.OutputStream.MUSIC);
    }

    /**
     * The observer is kept for seek notifications and also passed, with the time tracker, to the
     * status manager.
     */
    public void setObserver(PlayingTimeObserver observer) {
        this.observer = observer;
        components.playingStatusManager.setPlayingTimeObserver(observer, components.timeTracker);
    }

    @Override
    public boolean release() {
        // Does not look at the released flag, so a second call succeeds again and calls the
        // manager's release once more.
        boolean acquiredPermitWorked = semaphore.tryAcquire();
        if (!acquiredPermitWorked) {
            return false;
        }
        components.playingStatusManager.release();
        // Set while the permit is still held, so no command can pass its released check between
        // the manager's release and this flag.
        released = true;
        semaphore.release();
        return true;
    }

    @Override
    public boolean isMusicOutputStreamSet() {
        return isOutputStreamSet(DeviceOutputController.OutputStream.MUSIC);
    }

    private boolean setOutputStream(DeviceOutputController.OutputStream outputStream) throws CodecException, EndOfFileReachedException {
        // A request for the current stream returns false before the permit is taken. Switching
        // does not pause playback.
        boolean isOutputStreamSet = isOutputStreamSet(outputStream);
        if (isOutputStreamSet) {
            return false;
        }
        boolean acquiredPermitWorked = semaphore.tryAcquire();
        if (!acquiredPermitWorked) {
            return false;
        }

        try {
            boolean result = new SetAudioOutputExecuteAction(outputStream).executeAction();
            return result;
        } finally {
            semaphore.release();
        }
    }

    private boolean isOutputStreamSet(DeviceOutputController.OutputStream outputStream) {
        DeviceOutputController.OutputStream currentOutputStream = components.deviceOutputController.getCurrentOutputStream();
        boolean isOutputStreamSet = currentOutputStream == outputStream;
        return isOutputStreamSet;
    }

    /**
     * The pause is not awaited, so the action may run while the status manager is still pausing.
     */
    private boolean pausePlayerIfNeededExecuteActionAndRestart(ExecuteActionInterface executeActionInterface) throws CodecException, EndOfFileReachedException {
        boolean playerIsPlaying = components.playingStatusManager.isPlaying();
        pausePlayerIfIsPlaying(playerIsPlaying, components.playingStatusManager, false);

        boolean result = false;
        try {
            result = executeActionInterface.executeAction();
        } catch (CodecException codecException) {
            codecException.printStackTrace();
        } finally {
            // Resuming in finally means a playing player is restarted even when the action throws
            // end of file.
            restartPlayerIfItWasPlaying(playerIsPlaying, components.playingStatusManager);
        }

        return result;
    }

    /**
     * The callback is created per call, and its flag starts false until the status manager invokes
     * it.
     */
    private void pausePlayerIfIsPlaying(boolean playerIsPlaying, PlayingStatusManager playingStatusManager, boolean mustBeSynchronous) {
        if (playerIsPlaying) {
            ContinueCommandOnPlayAndPausedCallBack continueCommandOnPlayAndPausedCallBack = new ContinueCommandOnPlayAndPausedCallBack();
            playingStatusManager.pause(continueCommandOnPlayAndPausedCallBack);
            if (mustBeSynchronous) {
                waitUntilThePlayerIsPaused(continueCommandOnPlayAndPausedCallBack);
            }
        }
    }

    // Polls the pause callback every millisecond, giving up after about 500 attempts.
    private void waitUntilThePlayerIsPaused(ContinueCommandOnPlayAndPausedCallBack continueCommandOnPlayAndPausedCallBack) {
        // Returns silently once attempts run out, even if the pause was never confirmed. An
        // interrupt is printed, the interrupt status is restored and waiting ends.
        boolean threadMustWait = !continueCommandOnPlayAndPausedCallBack.canContinue;
        int counter = 0;
        while (threadMustWait && counter < 500) {
            counter++;
            try {
                Thread.sleep(1);
                threadMustWait = !continueCommandOnPlayAndPausedCallBack.canContinue;
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void restartPlayerIfItWasPlaying(boolean playerWasPlayingBeforePausingIt, PlayingStatusManager playingStatusManager) {
        if (playerWasPlayingBeforePausingIt) {
            playingStatusManager.play();
        }
    }

    private class SetAudioOutputExecuteAction implements ExecuteActionInterface {

        private DeviceOutputController.OutputStream outputStream;

        public SetAudioOutputExecuteAction(DeviceOutputController.OutputStream outputStream) {
            this.outputStream = outputStream;
        }

        @Override
        public boolean executeAction() throws CodecException, EndOfFileReachedException {
            components.deviceOutputController.setAudioOutputStream(outputStream);
            return true; // success
        }
    }

    /**
     * Order: the tracker first records the current byte total as its reference byte, then the seek
     * runs, then the requested time becomes the reference time, so later byte counts are measured
     * from the seek point.
     */
    private class SetTimeExecuteAction implements ExecuteActionInterface {

        private long timeInMilliseconds;

        public SetTimeExecuteAction(long timeInMilliseconds) {
            this.timeInMilliseconds = timeInMilliseconds;
        }

        @Override
        public boolean executeAction() throws CodecException, EndOfFileReachedException {
            components.timeTracker.setCurrentTotalBytesReadAsReferenceByte();
            // The TimeSetter takes microseconds. For example, 1500 ms becomes 1500000.
            components.timeSetter.setTime(timeInMilliseconds * 1000L);
            components.timeTracker.setReferenceTime(timeInMilliseconds);
            // The observer is told the requested time directly, not a value read back after the
            // seek.
            if (observer != null) {
                observer.update(timeInMilliseconds);
            }
            return true;
        }
    }

    private class ContinueCommandOnPlayAndPausedCallBack implements PlayingStatusManager.OnPlayAndPausedCallBack {

        /**
         * Volatile so the write made in onPlayAndPaused is seen by the polling loop on the waiting
         * thread.
         */
        private volatile boolean canContinue;

        @Override
        public void onPlayAndPaused() {
            canContinue = true;
        }
    }

    private interface ExecuteActionInterface {
        boolean executeAction() throws CodecException, EndOfFileReachedException;
    }
}
