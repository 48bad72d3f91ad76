package com.cymeza.customlibrary.audioplayer.model;

import com.cymeza.customlibrary.audioplayer.model.playingmanager.PlayingStatusManager;
import com.cymeza.customlibrary.audioplayer.model.playingmanager.PlayingTimeObserver;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.util.concurrent.Semaphore;

/**
 * Front end for the status manager, tracker and setter. A one-permit semaphore keeps commands
 * exclusive without blocking: a command that arrives while another runs returns false.
 */
public class AudioPlayer {

    private AudioPlayerComponents components;
    private PlayingTimeObserver observer;
    private Semaphore semaphore;
    private boolean released;

    public AudioPlayer(AudioPlayerComponents components) {
        this.components = components;
        this.semaphore = new Semaphore(1);
    }


    /**
     * The codec's total byte count is turned into milliseconds by the tracker, measured from its
     * current reference point.
     */
    public long getCurrentTimeInMilliseconds() {
        long currentTotalNumberOfBytesReadByCodec = components.playingStatusManager.getTotalNumberOfBytesRead();
        return components.timeTracker.convertBytesReadToTimeInMilliseconds(currentTotalNumberOfBytesReadByCodec);
    }

    public boolean isPlaying() {
        return components.playingStatusManager.isPlaying();
    }

    /**
     * True only when no command holds the permit; another thread may take it right after this
     * returns.
     */
    public boolean canPerformCommand() {
        return semaphore.availablePermits() == 1;
    }

    public long getDurationInMilliseconds() {
        return  components.playingStatusManager.getDurationInMilliseconds();
    }

    /**
     * Sets the current time of the audio.
     * @param millisecondsTime of the current time
     * @return true if the action is correctly performed, or false if otherwise
     */
    public boolean setTime(long millisecondsTime) throws CodecException, EndOfFileReachedException {
        // Returns false immediately if another command holds the permit or the player has been
        // released.
        if (!released && semaphore.tryAcquire()) {
            boolean result;
            try {
                // Playback is paused without waiting, the seek runs, then playback resumes if it
                // was playing before.
                result = pausePlayerIfNeededExecuteActionAndRestart(new SetTimeExecuteAction(millisecondsTime));
            } catch (CodecException | EndOfFileReachedException e) {
                // The permit is given back before rethrowing so that a failed seek does not block
                // later commands.
                semaphore.release();
                e.printStackTrace();
                throw e;
            }
            semaphore.release();
            return result;
        }
        return false;
    }

    /**
     * Pauses the AudioPlayer.
     * @return true if the action is correctly performed, or false if otherwise
     */
    public boolean pause() {
        if (!released && semaphore.tryAcquire()) {
            boolean result =  components.playingStatusManager.pause();
            semaphore.release();
            return result;
        }
        return false;
    }

    /**
     * Starts the AudioPlayer.
     * @return true if the action is correctly performed, or false if otherwise
     */
    public boolean play() {
        if (!released && semaphore.tryAcquire()) {
            boolean result = components.playingStatusManager.play();
            semaphore.release();
            return result;
        }
        return false;
    }

    /**
     * Stops the AudioPlayer. Calling play() after stop() will result in playing the audio from the beginning.
     * @return true if the action is correctly performed, or false if otherwise
     */
    public boolean stop() throws CodecException, EndOfFileReachedException {
        if (!released && semaphore.tryAcquire()) {
            try {
                boolean playerIsPlaying = components.playingStatusManager.isPlaying();
                // Unlike setTime, this waits up to about 500 ms for the pause callback before seeking
                // to 0, and it does not resume playback.
                pausePlayerIfIsPlaying(playerIsPlaying, components.playingStatusManager, true);
                return new SetTimeExecuteAction(0).executeAction();
            } finally {
                semaphore.release();
            }
        }
        return false;
    }

    /**
     * Sets this AudioPlayer as Voice Call source.
     * @return true if the action is correctly performed, or false if otherwise
     */
    public boolean setVoiceCallAudioOutput() throws CodecException, EndOfFileReachedException {
        // Checks released here; setOutputStream itself only tries the permit.
        if (!released)
            return setOutputStream(DeviceOutputController.OutputStream.VOICE_CALL);
        return false;
    }

    /**
     * Sets this AudioPlayer as Music source.
     * @return true if the action is correctly performed, or false if otherwise
     */
    public boolean setMusicAudioOutput() throws CodecException, EndOfFileReachedException {
        if (!released)
            return setOutputStream(DeviceOutputController.OutputStream.MUSIC);
        return false;
    }

    /**
     * Sets an observer to get notified about the time of the audio.
     * setTime(long time) will also notify the observer.
     *
     * @param observer The PlayingTimeObserver to notify
     */
    public void setObserver(PlayingTimeObserver observer) {
        this.observer = observer;
        // Also kept in this object so that SetTimeExecuteAction can notify it directly after a
        // seek.
        components.playingStatusManager.setPlayingTimeObserver(observer, components.timeTracker);
    }

    /**
     * Returns false without releasing anything if a command is running; the caller must retry.
     */
    public boolean release() {
        if (semaphore.tryAcquire()) {
            components.playingStatusManager.release();
            released = true;
            semaphore.release();
            return true;
        }
        return false;
    }

    public boolean isMusicOutputStreamSet() {
        return isOutputStreamSet(DeviceOutputController.OutputStream.MUSIC);
    }

    private boolean setOutputStream(DeviceOutputController.OutputStream outputStream) throws CodecException, EndOfFileReachedException {
        // A stream that is already set returns false before the permit is tried. No pause is done
        // around the switch.
        if (!isOutputStreamSet(outputStream) && semaphore.tryAcquire()) {
            try {
                return new SetAudioOutputExecuteAction(outputStream).executeAction();
            } finally {
                semaphore.release();
            }
        }
        return false;
    }

    private boolean isOutputStreamSet(DeviceOutputController.OutputStream outputStream) {
        return components.deviceOutputController.getCurrentOutputStream() == outputStream;
    }

    /**
     * A CodecException from the action is logged and yields false. EndOfFileReachedException
     * propagates, and the finally block still restarts playback.
     */
    private boolean pausePlayerIfNeededExecuteActionAndRestart(ExecuteActionInterface action) throws CodecException, EndOfFileReachedException {
        boolean result = false;
        boolean playerIsPlaying = components.playingStatusManager.isPlaying();
        pausePlayerIfIsPlaying(playerIsPlaying, components.playingStatusManager, false);
        try {
            result = action.executeAction();
        } catch (CodecException ex) {
            ex.printStackTrace();
        } finally {
            restartPlayerIfItWasPlaying(playerIsPlaying, components.playingStatusManager);
        }
        return result;
    }

    private void pausePlayerIfIsPlaying(boolean playerIsPlaying, PlayingStatusManager playingStatusManager, boolean waitUntilPlayerIsPaused) {
        if (playerIsPlaying) {
            ContinueCommandOnPlayingPausedCallBack callBack = new ContinueCommandOnPlayingPausedCallBack();
            playingStatusManager.pause(callBack);
            if (waitUntilPlayerIsPaused)
                waitUntilThePlayerIsPaused(callBack);
        }
    }

    /**
     * Polls every 1 ms for at most 500 rounds, about 500 ms, then returns silently. An interrupt
     * is logged, the interrupt status is restored and waiting ends.
     */
    private void waitUntilThePlayerIsPaused(ContinueCommandOnPlayingPausedCallBack callBack) {
        int i = 0;
        boolean canContinue = !callBack.canContinue;
        while (canContinue && i < 500)  {
            i++;
            try {
                Thread.sleep(1);
                canContinue = !callBack.canContinue;
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void restartPlayerIfItWasPlaying(boolean playerIsPlaying, PlayingStatusManager playingStatusManager) {
        if (playerIsPlaying)
            playingStatusManager.play();
    }

    private interface ExecuteActionInterface {
        boolean executeAction() throws CodecException, EndOfFileReachedException;
    }

    private class SetAudioOutputExecuteAction implements ExecuteActionInterface {

        private DeviceOutputController.OutputStream outputStream;

        public SetAudioOutputExecuteAction(DeviceOutputController.OutputStream outputStream) {
            this.outputStream = outputStream;
        }

        @Override
        public boolean executeAction() throws CodecException, EndOfFileReachedException {
            components.deviceOutputController.setAudioOutputStream(outputStream);
            return true;
        }
    }

    private class SetTimeExecuteAction implements ExecuteActionInterface {

        private long timeInMilliseconds;

        public SetTimeExecuteAction(long timeInMilliseconds) {
            this.timeInMilliseconds = timeInMilliseconds;
        }

        @Override
        public boolean executeAction() throws CodecException, EndOfFileReachedException {
            // Order matters: the current byte count becomes the reference byte before the seek,
            // and the target becomes the reference time after it, so later readings are measured
            // from the seek point.
            components.timeTracker.setCurrentTotalBytesReadAsReferenceByte();
            // Milliseconds to microseconds, e.g. 2500 ms becomes 2500000.
            components.timeSetter.setTime(timeInMilliseconds*1000);
            components.timeTracker.setReferenceTime(timeInMilliseconds);

            if (observer != null) observer.update(timeInMilliseconds);
            return true;
        }
    }

    private class ContinueCommandOnPlayingPausedCallBack implements PlayingStatusManager.OnPlayingPausedCallBack {

        /**
         * volatile because onPlayingPaused may run on another thread while
         * waitUntilThePlayerIsPaused polls this flag.
         */
        private volatile boolean canContinue;

        @Override
        public void onPlayingPaused() {
            canContinue = true;
        }
    }


}
