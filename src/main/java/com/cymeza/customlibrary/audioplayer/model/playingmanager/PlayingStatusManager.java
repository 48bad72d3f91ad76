/*
 * Controls playback with two worker threads, both started in the constructor: one advances the
 * media reader, the other drains the codec's output buffers. The status moves between PAUSED and
 * PLAYING and switches both runnables on or off together. RELEASED is final, and play and pause
 * then return false. Release stops both threads, and a shared callback frees the reader and audio
 * output only after both threads have reported stopping.
 */
package com.cymeza.customlibrary.audioplayer.model.playingmanager;

import com.cymeza.customlibrary.StoppableRunnable;
import com.cymeza.customlibrary.audioplayer.model.MediaReader;
import com.cymeza.customlibrary.mediacodec.model.codec.OutputBufferManager;

/* This class is not thread safe!! No two of its methods should be called at the same time! */
public class PlayingStatusManager {

    enum Status {
        PLAYING, PAUSED, RELEASED
    }
    /**
     * Starts as PAUSED, so the first play call is what switches the runnables on.
     */
    private volatile Status status = Status.PAUSED;
    private MediaReaderStoppableRunnable mediaReaderRunnable;
    private OutputBufferManagerStoppableRunnable outputRunnable;
    private PlayingStatusComponents components;

    public PlayingStatusManager(PlayingStatusComponents components) {
        this.components = components;
        // Threads start here, before any listener is set; errors raised before
        // setCodecErrorListener is called are only printed.
        createRunnablesAndThreads(components.mediaReader, this.components.codecOutputBufferManager);
    }

    private void createRunnablesAndThreads(MediaReader mediaReader, OutputBufferManager outputBufferManager) {
        mediaReaderRunnable = new MediaReaderStoppableRunnable(mediaReader);
        outputRunnable = new OutputBufferManagerStoppableRunnable(outputBufferManager);
        Thread readerThread = new Thread(mediaReaderRunnable, "MediaReader thread");
        Thread outputThread = new Thread(outputRunnable, "output buffer Thread");
        readerThread.start();
        outputThread.start();
    }

    public void setPlayingTimeObserver(PlayingTimeObserver playingTimeObserver, ByteToMillisecondsConversionParametersProvider provider) {
        // A null observer installs a null stream observer on the output buffer reader, replacing
        // any earlier one.
        PlayingTimeStreamObserver streamObserver = playingTimeObserver != null ?
                new PlayingTimeStreamObserver(playingTimeObserver, provider) : null;
        components.audioOutputComponents.mediaCodecOutputBufferReader.setObserver(streamObserver);
    }

    public void setCodecErrorListener(OnCodecErrorListener onCodecErrorListener) {
        mediaReaderRunnable.setOnCodecErrorListener(onCodecErrorListener);
        outputRunnable.setOnCodecErrorListener(onCodecErrorListener);
    }

    public boolean play() {
        // Only a PAUSED manager starts; if PLAYING or RELEASED, it returns false and changes
        // nothing.
        if(status == Status.PAUSED) {
            outputRunnable.setRunThread(true);
            mediaReaderRunnable.setRunThread(true);
            status = Status.PLAYING;
            return true;
        }
        return false;
    }

    public boolean pause() {
        if(status == Status.PLAYING) {
            outputRunnable.setRunThread(false);
            mediaReaderRunnable.setRunThread(false);
            status = Status.PAUSED;
            return true;
        }
        return false;
    }

    public boolean pause(PlayingStatusManager.OnPlayingPausedCallBack onPlayingPausedCallBack) {
        if(status == Status.PLAYING) {
            // Status flips before the runnables are told to stop, so isPlaying turns false at
            // once, while the callback fires later.
            status = Status.PAUSED;
            // 2 matches the two runnables below, each expected to report its pause once.
            OnPausedOnRunnablePausedCallBack callBack = new OnPausedOnRunnablePausedCallBack
                    (onPlayingPausedCallBack, 2);
            /*
            * The CallBack will be called only when both runnables are paused
            * */
            outputRunnable.setRunThread(false, callBack);
            mediaReaderRunnable.setRunThread(false, callBack);
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        return status == Status.PLAYING;
    }

    public long getTotalNumberOfBytesRead() {
        return outputRunnable.getTotalNumberOfBytesRead();
    }

    public long getDurationInMilliseconds() {
        // Microseconds to milliseconds with truncation: 2,500,999 µs gives 2500 ms.
        return components.mediaReader.getDurationInUSeconds()/1000;
    }

    public void release() {
        if(status != Status.RELEASED) {
            status = Status.RELEASED;
            // One instance is shared by both runnables, so it can tell the first stop from the
            // second.
            ReleaseResourcesOnStopRunnable runnable = new ReleaseResourcesOnStopRunnable();
            outputRunnable.setOnStartingAndStopping(runnable);
            mediaReaderRunnable.setOnStartingAndStopping(runnable);
            outputRunnable.stopThread();
            mediaReaderRunnable.stopThread();
        }
    }

    private void releaseResources() {
        // The reader is released before the audio output. Both calls sit inside one try in
        // onThreadStop, so an IllegalStateException from the reader's release skips the audio
        // output release.
        components.mediaReader.release();
        components.audioOutputComponents.audioOutputManager.release();
    }

    public interface OnPlayingPausedCallBack {
        /*This method will be called by the OnPausedOnRunnablePausedCallBack when a certain
          number of runnables call onRunnablePause() */
        void onPlayingPaused();
    }

    /**
     * Counts pause reports and calls the outer callback once the count reaches eventToCount. With
     * 2, the first report leaves counter at 1 and the second fires it. A null outer callback makes
     * every report a no-op, and any report past the target fires it again.
     */
    private class OnPausedOnRunnablePausedCallBack implements StoppableRunnable.OnRunnablePausedCallBack {

        private int eventToCount;
        private volatile int counter;
        private OnPlayingPausedCallBack onPlayingPausedCallBack;

        public OnPausedOnRunnablePausedCallBack
                (OnPlayingPausedCallBack onPlayingPausedCallBack, int eventToCount) {
            this.eventToCount = eventToCount;
            this.onPlayingPausedCallBack = onPlayingPausedCallBack;
        }

        @Override
        public synchronized void onRunnablePause() {
            if(onPlayingPausedCallBack != null) {
                counter++;
                if(counter >= eventToCount) {
                    onPlayingPausedCallBack.onPlayingPaused();
                }
            }
        }
    }

    /**
     * Frees resources on the second onStop it receives. The first only sets otherRunnableStopped,
     * and the second calls releaseResources, so release waits until both runnables have stopped.
     * onStart does nothing.
     */
    private class ReleaseResourcesOnStopRunnable implements StoppableRunnable.OnStartingAndStopping {

        private volatile boolean otherRunnableStopped;

        @Override
        public void onStart(StoppableRunnable runnable) { }

        @Override
        public void onStop(StoppableRunnable runnable) {
            onThreadStop();
        }

        private synchronized void onThreadStop() {
            if(otherRunnableStopped) {
                try {
                    releaseResources();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                otherRunnableStopped = true;
            }
        }

    }

}
