/*
 * Plays Opus audio by pairing an OpusReader, which decodes the source into a blocking queue of
 * short arrays, with a StoppableAudioTrack that drains that queue on its own thread. A one-permit
 * semaphore serializes state changes: public commands acquire it, check opusPlayerStatus, then
 * call private do* helpers that assume the permit is already held. Callers construct the player,
 * then call prepare(), which starts the reader and builds the track once the channel count is
 * known; only then do play, pause, stop and setTime act. The playback position is the reader's
 * starting granule position plus the samples the track reports as played.
 */
package com.cymeza.opuslibrary;

import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdatec.utility.file.SourceFromFile;
import com.obdatec.utility.Updater;
import com.obdatec.audioplayer.AudioPlayerController;
import com.obdatec.audioplayer.AudioPlayerImp;
import com.obdatec.utility.AudioTime;
import com.obdatec.audioplayer.NotSupportedFileException;
import com.obdatec.audioplayer.StoppableAudioTrack;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;

public class OpusPlayer extends AudioPlayerController implements AudioPlayerImp {

    /**
     * Sentinel meaning no stream type was requested; initAudioTrack skips setStreamAttribute while
     * the stored type still equals it.
     */
    private static final int NO_STREAM_TYPE = 101001;

    /**
     * Sample rate given to both reader and track. The played-sample count is divided by this
     * field, but the starting granule position is always divided by a fixed 48000.
     */
    private int sampleFrequency = 48000;
    private OpusReader reader;
    private int sampleArrayLength = 960; //Corresponds to 20 ms of mono audio at 48kHz sampling rate
    /**
     * With capacity 1 the queue holds at most one decoded buffer, so the reader can never get more
     * than one buffer ahead of the track.
     */
    private int sampleQueueCapacity = 1;
    private ArrayBlockingQueue<short[]> queue;
    private AudioTrackOptions audioTrackOptions;
    private StoppableAudioTrack audioTrack;
    private int opusReaderError = 0;



    public static final int OP_STATUS_ERROR = -1;
    public static final int OP_STATUS_UNINITIALIZED = -2;
    public static final int OP_STATUS_PAUSED = 2;
    public static final int OP_STATUS_PLAYING = 3;
    public static final int OP_STATUS_RELEASED = 4;

    /**
     * Starts uninitialized. prepare moves it to PAUSED, doPlay to PLAYING, doPause to PAUSED and
     * doRelease to RELEASED.
     */
    private int opusPlayerStatus = OP_STATUS_UNINITIALIZED;

    /**
     * Used as a non-reentrant mutex, so code running while the permit is held must not call
     * getStatus or any other method that acquires it, or the thread blocks on itself.
     */
    private Semaphore statusModifier;

    /**
     * Builds a reader that starts at time zero and ends at endingTime. A reader status of -1
     * becomes a ReaderException, and decoder exceptions are printed and rethrown.
     */
    public OpusPlayer(SourceFromFile source, AudioTime endingTime) throws OpusReader.DecoderException, InterruptedException, ReaderException
            , IOException, IllegalArgumentException {

        statusModifier = new Semaphore(1);

        statusModifier.acquire();

        audioTrackOptions = new AudioTrackOptions();

        queue = new ArrayBlockingQueue<short[]>(sampleQueueCapacity);
        try {
            reader = new OpusReader(source, new AudioTime(0L), endingTime, queue, sampleFrequency);

            if(reader.getStatus() == -1) {
                throw new ReaderException("Error creating OpusReader.");
            }

            reader.setQueueWaitingTime(100L);
        } catch (OpusReader.DecoderException e) {
            e.printStackTrace();
            throw e;
        }

        statusModifier.release();

    }

    /**
     * Same as the file-source constructor, but opens the reader from a path, and any exception is
     * printed and rethrown.
     */
    public OpusPlayer(String pathFile, AudioTime endingTime) throws Exception, ReaderException {

        statusModifier = new Semaphore(1);

        statusModifier.acquire();

        audioTrackOptions = new AudioTrackOptions();

        queue = new ArrayBlockingQueue<short[]>(sampleQueueCapacity);

        try {
            reader = new OpusReader(pathFile, new AudioTime(0L), endingTime, queue, sampleFrequency);

            if(reader.getStatus() == -1) {
                throw new ReaderException("Error creating OpusReader.");
            }

            reader.setQueueWaitingTime(100L);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        statusModifier.release();

    }


    /**
     * Every option starts at -2 and only index 1 (rate) and index 2 (channel layout) are set. A
     * channel count other than 1 or 2, such as -1 when prepare's wait ran out, leaves index 2 at
     * -2. The stored updater and stream type are applied here, so settings made before prepare
     * still take effect.
     */
    private void initAudioTrack(ArrayBlockingQueue<short[]> queue, int channels) {


        int[] options = new int[6];
        for(int i = 0; i < 6; i++) {
            options[i] = -2;
        }

        // index 2: channel configuration
        if(channels == 1) {
            options[2] = AudioFormat.CHANNEL_OUT_MONO;
        } else if(channels == 2) {
            options[2] = AudioFormat.CHANNEL_OUT_STEREO;
        }

        // index 1: sample rate
        options[1] = sampleFrequency;

        audioTrack = new StoppableAudioTrack(queue, options);

        audioTrack.setUpdater(audioTrackOptions.updater);

        if(audioTrackOptions.streamType != NO_STREAM_TYPE) {
            audioTrack.setStreamAttribute(audioTrackOptions.streamType);
        }

    }

    @Override
    public void setTimeUpdater(Updater updater, Handler handler, String observableId) {
        // A null updater is replaced by a TimeUpdater that posts positions to the given handler.
        if(updater == null) {
            audioTrackOptions.updater = new TimeUpdater(handler);
        } else {
            audioTrackOptions.updater = updater;
        }
        audioTrackOptions.updater.setObservableId(observableId);
        // The updater is also kept in audioTrackOptions, so a track created later by
        // initAudioTrack picks it up.
        if (audioTrack != null)
            audioTrack.setUpdater(audioTrackOptions.updater);
    }

    @Override
    public boolean canPerformCommand() {
        return !isObjectExecutingCommand();
    }

    public void setHandlerForTimeSetting(Handler handler) {
        reader.setConfigureHandler(handler);
    }


    @Override
    public void setAudioTrackStream(int streamType) {
        audioTrackOptions.streamType = streamType;
        if (audioTrack != null)
            audioTrack.setStreamAttribute(audioTrackOptions.streamType);
    }

    private boolean isObjectExecutingCommand() {
        // Reports busy only when the reader says it is executing and the semaphore permit is
        // currently taken.
        return reader.isObjectExecutingCommand() && statusModifier.availablePermits() == 0;
    }

    @Override
    public AudioTime getEndingTime() {
        return reader.endingTime;
    }


    /**
     * If interrupted while waiting for the permit, this returns 0, which matches none of the
     * status constants.
     */
    public int getStatus()
    {
        int ret = 0;
        try {
            statusModifier.acquire();
            ret = opusPlayerStatus;
            statusModifier.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int getError()
    {
        return reader.getOpusDecoderError();
    }

    @Override
    public long getCurrentTimeInMilliseconds() {
        // Stays at 0 until prepare has built the audio track.
        if(audioTrack == null || reader == null) {
            return 0; //track not initialized yet
        }

        long nSamplePlayed = audioTrack.getNSamplePlayed();

        // Example: a starting granule position of 96000 gives 2000 ms, and 24000 played samples at
        // 48000 Hz add 500 ms, so the result is 2500.
        return (long) (reader.getStartingTime().getTimeInGranulPosition()*1000L/48000.0
                + nSamplePlayed*1000L/(double)sampleFrequency);

    }

    @Override
    public boolean isPlaying() {
        // Reads the status without taking the permit, so it may see a value that is still being
        // changed.
        return opusPlayerStatus == OP_STATUS_PLAYING;
    }

    @Override
    public void setErrorStatusHandler(AudioPlayerController.ErrorHandler errHandler) {
        // Adapts the controller's handler to the decoder's callback type and forwards the decoder
        // as it is.
        OpusDecoder.ErrorHandler errorHandler =  new OpusDecoder.ErrorHandler() {
            @Override
            public void handErrorState(OpusDecoder decoder) {
                errHandler.handErrorState(decoder);
            }
        };
        reader.setDecoderErrorStatusHandler(errorHandler);
    }


    @Override
    public int getPlayerStatus() {

        // Only the uninitialized state is reported; every other state, including released,
        // collapses to 0.
        if(opusPlayerStatus == OP_STATUS_UNINITIALIZED) {
            return OP_STATUS_UNINITIALIZED;
        } else {
            return 0;
        }

    }

    @Override
    public void prepare() throws NotSupportedFileException {
        boolean acquired = false;
        try {

            statusModifier.acquire();
            acquired = true;

            // prepare runs only once. A repeat call returns without changing anything.
            if(opusPlayerStatus != OP_STATUS_UNINITIALIZED) {
                return; //Could not prepare the player to play
            }

            reader.prepare();

            reader.start();

            //Wait till the reader gets the number of channels from stream metadata. Waits 500 times 1 ms.
            int count = 0;
            // Polls every 1 ms and gives up after 501 sleeps, about half a second. If the stream
            // header has not been read by then, -1 reaches initAudioTrack.
            while (reader.getNChannels() == -1) {
                Thread.sleep(1L);
                count++;
                if(count > 500) {
                    break;
                }
            }

            // Reached only if reader.prepare and reader.start did not throw. After an IOException
            // the status stays uninitialized.
            initAudioTrack(queue, reader.getNChannels());

            opusPlayerStatus = OP_STATUS_PAUSED;

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // acquire can be interrupted before it gets the permit, so the permit is released only
            // if it was actually taken.
            if (acquired) {
                statusModifier.release();
            }
        }
    }

    @Override
    public void play() {

        // Cheap early exit. The status is checked again below under the permit because it can
        // change between the two acquisitions.
        int status = getStatus();

        if(status == OP_STATUS_RELEASED || status == OP_STATUS_UNINITIALIZED) {
            return; //Already released or not initialized, there is nothing to play
        }

        try {
            statusModifier.acquire();

            if(opusPlayerStatus == OP_STATUS_RELEASED || opusPlayerStatus == OP_STATUS_UNINITIALIZED) {
                statusModifier.release();
                return;
            }

            doPlay();

            opusPlayerStatus = OP_STATUS_PLAYING;

            statusModifier.release();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {

        int status = getStatus();

        if(status == OP_STATUS_RELEASED || status == OP_STATUS_UNINITIALIZED) {
            return; //Already released or not initialized, there is nothing to pause
        }

        try {
            statusModifier.acquire();

            if(opusPlayerStatus == OP_STATUS_RELEASED || opusPlayerStatus == OP_STATUS_UNINITIALIZED) {
                statusModifier.release();
                return;
            }

            // doPause also sets the status to PAUSED, so no assignment is needed here.
            doPause();

            statusModifier.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean stop() {

        // Returns true only when the pause and the rewind to zero ran. It returns false when the
        // player is uninitialized, released or interrupted.
        boolean success = false;

        try {
            statusModifier.acquire();

            if(opusPlayerStatus != OP_STATUS_RELEASED && opusPlayerStatus != OP_STATUS_UNINITIALIZED) {

                doStop();

                success = true;

                statusModifier.release();

            } else {
                statusModifier.release();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return success;
    }


    @Override
    public void setTime(AudioTime newTime) {

        int status = getStatus();

        // Seeking is ignored before prepare and after release.
        if(status != OP_STATUS_RELEASED && status != OP_STATUS_UNINITIALIZED) {
            try {

                statusModifier.acquire();

                doSetTime(newTime);

                statusModifier.release();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        try {
            statusModifier.acquire();

            // No status check here, so release also works on an unprepared player; doRelease
            // guards against a null track.
            doRelease();

            statusModifier.release();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void doPlay() {

        opusPlayerStatus = OP_STATUS_PLAYING;
        // Lets the track thread run, then waits up to about 50 ms for it to leave its waiting
        // state. On timeout this returns anyway, so sound may start after the call returns.
        audioTrack.setRunThread(true);

        final int TIMEOUT = 1; //in ms
        final int MAX_ITERATION = 50;


        int nTimeOut = 0;
        while (audioTrack.isThreadWaiting()) {
            try {

                Thread.sleep(TIMEOUT);

                if (++nTimeOut > MAX_ITERATION) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    private void doStop() {
        // doPause sets the status to PAUSED first, so doSetTime sees a paused player and does not
        // restart playback after rewinding.
        doPause();
        doSetTime(new AudioTime(0L));
    }

    private void doPause() {

        opusPlayerStatus = OP_STATUS_PAUSED;
        // Mirrors doPlay: clears the run flag and waits up to about 50 ms for the track thread to
        // reach its waiting state.
        audioTrack.setRunThread(false);

                    final int TIMEOUT = 1; //in ms
                    final int MAX_ITERATION = 50;

                    int nTimeOut = 0;
                    while (!audioTrack.isThreadWaiting()) {
                        try {
                            Thread.sleep(TIMEOUT);
                            if(++nTimeOut > MAX_ITERATION) {
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

    }

    private void doSetTime(AudioTime newTime) {

        // The status is saved before doPause, which overwrites it with PAUSED; the saved value
        // decides whether playback resumes.
        int status = opusPlayerStatus;

        if(status == OP_STATUS_PLAYING) {
            //pause the audio track
            doPause();
        }

        try {

            // The buffered audio is flushed and the sample counter reset before the reader seeks.
            // The position then restarts at the new start time plus zero played samples instead of
            // adding samples from before the seek.
            audioTrack.flush();
            audioTrack.resetNSamplePlayed();
            reader.setStartTime(newTime);
            audioTrack.update();

            if (status == OP_STATUS_PLAYING) {
                doPlay();
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    private void doRelease() {
        opusPlayerStatus = OP_STATUS_RELEASED;

        reader.release();
        if(audioTrack != null) {
            audioTrack.releasePlayer();
            audioTrack.stopThread();
        }
    }


    /**
     * Holds the track settings given before prepare creates the track.
     */
    private class AudioTrackOptions {
        public int streamType = NO_STREAM_TYPE;
        public Updater updater;
    }

    private class TimeUpdater extends Updater {


        private int updatePeriod = 1;
        private int count = 0;

        public TimeUpdater(Handler handler) {
            super(handler);
        }

        @Override
        protected void update(Object sourceObj, Handler handler) {

            // With updatePeriod 1, every call sends a message; a larger period would send only one
            // call in that many.
            if(count%updatePeriod == 0) {
                StoppableAudioTrack track = (StoppableAudioTrack) sourceObj;
                long nSamplePlayed = track.getNSamplePlayed();
                // Uses the same formula as getCurrentTimeInMilliseconds, but reads the
                // played-sample count from the track passed in as sourceObj.
                long milliSecond = (long) (reader.getStartingTime().getTimeInGranulPosition() * 1000L / 48000.0
                        + nSamplePlayed * 1000L / (double) sampleFrequency);

                Bundle timeBundle = new Bundle();
                String CURRENT_TIME_REQUEST = "Current Time";
                timeBundle.putLong(CURRENT_TIME_REQUEST, milliSecond);
                Message msg = new Message();
                msg.setData(timeBundle);

                handler.sendMessage(msg);
            }

            count++;

        }
    }


    /**
     * This is an inner class, so each instance is tied to an OpusPlayer; the constructors throw it
     * when the reader reports status -1.
     */
    public class ReaderException extends Exception {

        public ReaderException(String message) {
            super(message);
        }

    }



}
