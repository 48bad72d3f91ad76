/*
 * Drives playback by running the media reader and the codec output drain on two threads and
 * switching both together. Both threads start in the constructor while status is PAUSED. play and
 * pause flip the run flag on both runnables and update the volatile status, and the callback
 * overloads notify the caller once the pause callback has fired for both runnables. release moves
 * to RELEASED for good, stops both threads, and frees the reader and audio output only after both
 * have stopped.
 */
package com.obdatec.audioplayer.model.playingmanager;

import com.obdatec.mediacodec.model.codec.OutputBufferManager;
import com.obdatec.mediaprocessing.model.MediaReader;
import com.obdatec.utility.StoppableRunnable;

public class PlayingStatusManager {
    private PlayingStatusComponents components;

    private MediaReaderStoppableRunnable mediaReaderRunnable;

    private OutputBufferManagerStoppableRunnable outputRunnable;

    /**
     * Volatile so callers on any thread see the latest state. It guards every transition, and
     * RELEASED is terminal because no method leaves it.
     */
    private volatile Status status;

    public PlayingStatusManager(PlayingStatusComponents components) {
        status = Status.PAUSED;
        this.components = components;
        createRunnablesAndThreads(components.mediaReader, this.components.codecOutputBufferManager);
    }


    /**
     * The threads are started here but not kept; afterwards the runnables are the only handle,
     * through their run flags and stopThread.
     */
    private void createRunnablesAndThreads(MediaReader mediaReader, OutputBufferManager codecOutputBufferManager) {
        mediaReaderRunnable = new MediaReaderStoppableRunnable(mediaReader);
        outputRunnable = new OutputBufferManagerStoppableRunnable(codecOutputBufferManager);
        Thread mediaReaderThread = new Thread(mediaReaderRunnable, "MediaReader thread");
        Thread codecOutputRunnableThread = new Thread(outputRunnable, "output buffer Thread");

        mediaReaderThread.start();
        codecOutputRunnableThread.start();
    }


    /**
     * A null observer passes null to setObserver in place of a stream observer; otherwise
     * positions are converted through the given provider.
     */
    public void setPlayingTimeObserver(PlayingTimeObserver playingTimeObserver,
                                       ByteToMillisecondsConversionParametersProvider conversionParametersProvider) {
        PlayingTimeStreamObserver streamObserver = null;
        if (playingTimeObserver != null)
            streamObserver = new PlayingTimeStreamObserver(playingTimeObserver, conversionParametersProvider);
        components.audioOutputComponents.mediaCodecOutputBufferReader.setObserver(streamObserver);
    }

    /**
     * The same listener goes to both runnables, so an error on either thread reaches it.
     */
    public void setCodecErrorListener(OnCodecErrorListener onCodecErrorListener) {
        mediaReaderRunnable.setOnCodecErrorListener(onCodecErrorListener);
        outputRunnable.setOnCodecErrorListener(onCodecErrorListener);
    }

    /**
     * Returns true if playback started or was already playing, and false only once released; after
     * release, for example, this returns false and changes nothing.
     */
    public boolean play() {
        if (status == Status.PAUSED) {
            outputRunnable.setRunThread(true);
            mediaReaderRunnable.setRunThread(true);
            status = Status.PLAYING;
            return true;
        }
        return status == Status.PLAYING;

    }

    /**
     * Status is set before the runnables here. The shared callback counts two events, one per
     * runnable, before notifying the caller.
     */
    public boolean play(OnPlayAndPausedCallBack onPlayAndPausedCallBack) {
        if (status == Status.PAUSED) {
            status = Status.PLAYING;
            OnPausedOnRunnablePausedCallBack onRunnablePausedCallBack = new OnPausedOnRunnablePausedCallBack(onPlayAndPausedCallBack, 2);
            outputRunnable.setRunThread(true, onRunnablePausedCallBack);
            mediaReaderRunnable.setRunThread(true, onRunnablePausedCallBack);
            return true;
        }
        return status == Status.PLAYING;
    }

    public boolean pause() {

        if (status == Status.PLAYING) {
            outputRunnable.setRunThread(false);
            mediaReaderRunnable.setRunThread(false);
            status = Status.PAUSED;
            return true;
        }
        return status == Status.PAUSED;
    }

    /**
     * As in play with a callback, the caller is told only after both runnables have reported, not
     * when this method returns.
     */
    public boolean pause(OnPlayAndPausedCallBack onPlayAndPausedCallBack) {
        if (status == Status.PLAYING) {
            status = Status.PAUSED;
            OnPausedOnRunnablePausedCallBack onRunnablePausedCallBack = new OnPausedOnRunnablePausedCallBack(onPlayAndPausedCallBack, 2);
            outputRunnable.setRunThread(false, onRunnablePausedCallBack);
            mediaReaderRunnable.setRunThread(false, onRunnablePausedCallBack);
            return true;
        }
        return status == Status.PAUSED;
    }

    public boolean isPlaying() {
        return status == Status.PLAYING;
    }


    public long getTotalNumberOfBytesRead() {
        return outputRunnable.getTotalNumberOfBytesRead();
    }


    /**
     * Integer division drops the sub-millisecond part; for example, 2500999 microseconds becomes
     * 2500 milliseconds.
     */
    public long getDurationInMilliseconds() {
        return components.mediaReader.getDurationInUSeconds()/1000;
    }

    /**
     * The release listener is attached before stopThread so neither runnable's stop can be missed.
     * The RELEASED check makes repeated calls do nothing.
     */
    public void release() {
        if(status != Status.RELEASED) {
            status = Status.RELEASED;
            ReleaseResourcesOnStopRunnable releaseResourcesOnStopRunnable = new ReleaseResourcesOnStopRunnable();
            outputRunnable.setOnStartingAndStopping(releaseResourcesOnStopRunnable);
            mediaReaderRunnable.setOnStartingAndStopping(releaseResourcesOnStopRunnable);
            outputRunnable.stopThread();
            mediaReaderRunnable.stopThread();
        }
    }

    /**
     * Called only from the release listener, after the second stop event.
     */
    private void releaseResources(){
        components.mediaReader.release();
        components.audioOutputComponents.audioOutputManager.release();
    }

    enum Status {
        PLAYING, PAUSED, RELEASED;
    }

    // Releases the resources once both runnables have stopped.
    private class ReleaseResourcesOnStopRunnable implements StoppableRunnable.OnStartingAndStopping {

        /**
         * False until the first stop event; the second event finds it true and releases.
         */
        private volatile boolean otherRunnableStopped;

        @Override
        public void onStart(StoppableRunnable stoppableRunnable) {

        }

        @Override
        public void onStop(StoppableRunnable stoppableRunnable) {
            onThreadStop();
        }

        /**
         * Synchronized so the two stop events, which may arrive on different threads, cannot both
         * see false and skip the release.
         */
        private synchronized void onThreadStop() {
            if (otherRunnableStopped) {
                try {
                    releaseResources();
                } catch (IllegalStateException e){
                    e.printStackTrace();
                }
            } else {
                otherRunnableStopped = true;
            }
        }


    }

    public interface OnPlayAndPausedCallBack {
        void onPlayAndPaused();
    }

    private class OnPausedOnRunnablePausedCallBack implements StoppableRunnable.OnRunnablePausedCallBack {

        private OnPlayAndPausedCallBack onPlayAndPausedCallBack;

        private volatile int counter;

        private int eventToCount;

        public OnPausedOnRunnablePausedCallBack(OnPlayAndPausedCallBack onPlayAndPausedCallBack, int eventToCount) {
            this.eventToCount = eventToCount;
            this.onPlayAndPausedCallBack = onPlayAndPausedCallBack;
        }

        @Override
        public synchronized void onRunnablePause() {
            if (onPlayAndPausedCallBack != null) {
                counter++;
                // With eventToCount 2, the first event only raises counter to 1 and the second
                // fires the caller's callback. A null callback disables counting altogether.
                if (counter >= eventToCount) {
                    onPlayAndPausedCallBack.onPlayAndPaused();
                }
            }
        }
    }

}
