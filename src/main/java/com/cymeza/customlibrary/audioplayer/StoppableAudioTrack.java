/*
 * Plays PCM sample arrays, taken from a blocking queue on a dedicated thread, through an Android
 * AudioTrack. The constructor corrects a six-entry attribute array (stream type, sample rate,
 * channel mask, encoding, buffer size, transfer mode), builds and starts the track, then starts
 * the thread, whose loop hands queued elements to consume. The single-permit playerModifier
 * semaphore serializes every write to, change of, or replacement of the track between that thread
 * and callers of the reset, release, flush and setter methods. A failed write goes to a per-code
 * handler or, with none set, stops the loop and sets errorStatus.
 */
package com.cymeza.customlibrary.audioplayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.cymeza.customlibrary.StoppableConsumer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;

public class StoppableAudioTrack extends StoppableConsumer{

    private AudioTrack player;
    // Default attributes for the builder of the Audiotrack
    // DEFAULT_0_STREAM_TYPE  -> same has for AudioTrack
    // DEFAULT_1_SAMPLE_RATE  -> same has for AudioTrack
    // DEFAULT_2_CHANNEL_CONFIG  -> same for AudioTrack
    // DEFAULT_3_AUDIO_FORMAT  -> same for AudioTrack
    // DEFAULT_4_BUFFER_SIZE  -> same for AudioTrack
    // DEFAULT_5_MODE  -> same for AudioTrack
    private int[] audioAttributes = new int[6];
    /**
     * Fallbacks that setDefaultAttr writes over any out-of-range attribute entry.
     */
    public static final int DEFAULT_0_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    public static final int DEFAULT_1_SAMPLE_RATE = 48000;
    public static final int DEFAULT_2_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    public static final int DEFAULT_3_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int DEFAULT_4_BUFFER_SIZE = 9600;
    public static final int DEFAULT_5_MODE = AudioTrack.MODE_STREAM;

    /**
     * Set when a write error with no handler stops the loop; nothing in this class clears it.
     */
    protected boolean errorStatus = false;

    /**
     * Running count of array elements handed to write, guarded by nSampleLock because the consumer
     * thread adds to it while other threads read or reset it. The full array length is added
     * whatever write returns, and with stereo each frame adds two elements.
     */
    private long nSamplePlayed = 0;
    private final Object nSampleLock = new Object();

    protected Thread thread;

    /**
     * One permit: whoever holds it may use or replace player, including the consumer thread for
     * the whole of each write.
     */
    protected Semaphore playerModifier = new Semaphore(1);

    /**
     * The bad-value handler also serves as the fallback for any error code whose own handler is
     * not set.
     */
    private ErrorHandler badValueHandler;
    private ErrorHandler invalidOperationHandler;
    private ErrorHandler deadObjectHandler;

    public interface ErrorHandler
    {
        void manageError(StoppableAudioTrack errorSource, int errorCode);
    }

    public void setBadValueHandler(ErrorHandler handler){
        this.badValueHandler = handler;
    }

    public void setInvalidOperationHandler(ErrorHandler handler){
        this.invalidOperationHandler = handler;
    }

    public void setDeadObjectHandler(ErrorHandler handler){
        this.deadObjectHandler = handler;
    }

    /**
     * The caller's array is stored and corrected in place, so after construction it holds the
     * applied values; it must have at least six entries. The thread is started even when the track
     * fails to initialize and is left unstarted.
     */
    public StoppableAudioTrack(BlockingQueue dataQueue, int[] audioAttr) {
        super(dataQueue);

        this.audioAttributes = audioAttr;
        setDefaultAttr();
        this.player = getAudioTrack();
        //Starts player if creation was successfull
        if(this.player.getState() != AudioTrack.STATE_UNINITIALIZED)
            this.player.play();
        //Creates the thread that will play the audio consuming the data in the queue
        this.thread = new Thread(this, "StoppableAudioTrack");
        // Started last so that the attributes and the track exist before the first consume runs.
        this.thread.start();
    }

    /**
     * No setup is needed before the loop begins.
     */
    @Override
    protected void runFirst() { }

    /**
     * Interruptible method.
     * This method is called every time there is a new element in the queue. It plays the audio
     * of the samples taken from the queue
     * @param element The element that the thread will consume.
     */
    @Override
    protected void consume(Object element) {
        // Tracks whether the permit was taken, so an interrupt during acquire does not make the
        // finally block add an extra permit.
        boolean acquired = false;
        try {
            playerModifier.acquire();
            acquired = true;
            if (player != null) {
                // Each element must be the array type matching the encoding: byte[] for 8-bit,
                // short[] for 16-bit, float[] for float. Any other type throws ClassCastException.
                int writtenSamples = 0;
                //Play the audio
                switch (getAudioFormat()) {
                    case AudioFormat.ENCODING_PCM_8BIT:
                        writtenSamples = player.write((byte[]) element, 0, ((byte[]) element).length);
                        addNSamplePlayed(((byte[]) element).length);
                        break;
                    case AudioFormat.ENCODING_PCM_16BIT:
                        writtenSamples = player.write((short[]) element, 0, ((short[]) element).length);
                        addNSamplePlayed(((short[]) element).length);
                        break;
                    case AudioFormat.ENCODING_PCM_FLOAT:
                        writtenSamples = player.write((float[]) element, 0, ((float[]) element).length, AudioTrack.WRITE_BLOCKING);
                        addNSamplePlayed(((float[]) element).length);
                        break;
                    // setDefaultAttr limits the encoding to the three cases above, so this branch
                    // writes nothing and counts nothing.
                    default:
                        break;
                }

                // A negative result is an AudioTrack error code; manageError runs while this
                // thread still holds the permit.
                if (writtenSamples < 0) {
                    manageError(writtenSamples);
                }
            }
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so the surrounding loop can observe the interrupt.
            Thread.currentThread().interrupt();
        } finally {
            if (acquired)
                playerModifier.release();
        }
    }

    /**
     * Replaces each invalid entry with its default in place and leaves valid entries untouched.
     * For example, a sample rate of -1 becomes 48000 and a channel mask other than mono or stereo
     * becomes mono; a positive sample rate is kept without an upper bound.
     */
    protected void setDefaultAttr() {
        //Check the stream type validity
        if (this.audioAttributes[0] != AudioManager.STREAM_VOICE_CALL
                && this.audioAttributes[0] != AudioManager.STREAM_MUSIC
                && this.audioAttributes[0] != AudioManager.STREAM_ALARM
                && this.audioAttributes[0] != AudioManager.STREAM_NOTIFICATION
                && this.audioAttributes[0] != AudioManager.STREAM_RING
                && this.audioAttributes[0] != AudioManager.STREAM_SYSTEM) {
            this.audioAttributes[0] = DEFAULT_0_STREAM_TYPE;
        }
        if (this.audioAttributes[0] < 0)
            this.audioAttributes[0] = DEFAULT_0_STREAM_TYPE;
        //Check the samplerate validity
        if (this.audioAttributes[1] <= 0) {
            this.audioAttributes[1] = DEFAULT_1_SAMPLE_RATE;
        }
        //Check the channel config validity
        if (this.audioAttributes[2] != AudioFormat.CHANNEL_OUT_MONO
                && this.audioAttributes[2] != AudioFormat.CHANNEL_OUT_STEREO)
            this.audioAttributes[2] = DEFAULT_2_CHANNEL_CONFIG;
        //Check the audio format (encoding pcm type)
        if (this.audioAttributes[3] != AudioFormat.ENCODING_PCM_8BIT
                && this.audioAttributes[3] != AudioFormat.ENCODING_PCM_16BIT
                && this.audioAttributes[3] != AudioFormat.ENCODING_PCM_FLOAT)
            this.audioAttributes[3] = DEFAULT_3_AUDIO_FORMAT;
        //Check if the bfsize > 0
        if (this.audioAttributes[4] <= 0) {
            this.audioAttributes[4] = DEFAULT_4_BUFFER_SIZE;
        }
        //Check the transfer mode
        if (this.audioAttributes[5] != AudioTrack.MODE_STATIC
                && this.audioAttributes[5] != AudioTrack.MODE_STREAM)
            this.audioAttributes[5] = DEFAULT_5_MODE;
    }

    /**
     * Chooses the handler: the bad-value handler by default, replaced by the invalid-operation or
     * dead-object handler for its own code when that handler is set. ERROR_DEAD_OBJECT with only a
     * bad-value handler set therefore goes to the bad-value handler.
     */
    protected void manageError(int errorCode){
        ErrorHandler handler = this.badValueHandler;
        if (errorCode == AudioTrack.ERROR_INVALID_OPERATION && this.invalidOperationHandler != null)
            handler = this.invalidOperationHandler;
        else if (errorCode == AudioTrack.ERROR_DEAD_OBJECT && this.deadObjectHandler != null)
            handler = this.deadObjectHandler;
        if(handler != null)
        {
            // The handler may call methods that acquire playerModifier, so the permit held by
            // consume is given back first to avoid a self-deadlock, and taken again afterwards.
            boolean released = false;
            if(this.playerModifier.availablePermits() == 0){
                this.playerModifier.release();
                released = true;
            }
            handler.manageError(this, errorCode);
            // Taken back uninterruptibly so that the finally block in consume releases a permit
            // this thread really holds.
            if (released)
                this.playerModifier.acquireUninterruptibly();
        } else {
            // Without a handler for the code, each of the three codes stops the consumer loop and
            // sets errorStatus; other codes are ignored.
            switch (errorCode) {
                case AudioTrack.ERROR_BAD_VALUE:
                    this.errorStatus = true;
                    this.setRunThread(false);
                    break;
                case AudioTrack.ERROR_INVALID_OPERATION:
                    this.errorStatus = true;
                    this.setRunThread(false);
                    break;
                case AudioTrack.ERROR_DEAD_OBJECT:
                    this.errorStatus = true;
                    this.setRunThread(false);
                    // Runs on the consumer thread while it holds the permit, which is why the
                    // unlocked doResetPlayer is used to rebuild the track here.
                    if (this.player.getState() == AudioTrack.STATE_INITIALIZED)
                        doResetPlayer();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Waits until no write is in progress, then replaces the track with a new one built from the
     * current attributes.
     */
    public void resetPlayer()
    {
        try
        {
            playerModifier.acquire();
            doResetPlayer();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } finally {
            playerModifier.release();
        }
    }

    /**
     * This method will do the actual player reset and is called
     * by resetPlayer after acquiring the semaphore or can be
     * called by other method that already have acquired it.
     */
    private void doResetPlayer(){
        // Callers must hold the permit. Only an initialized track is paused and stopped before
        // release; the replacement is started only if it initialized.
        if(this.player != null)
        {
            if (this.player.getState() == AudioTrack.STATE_INITIALIZED) {
                this.player.pause();
                this.player.stop();
            }
            this.player.release();
            this.player = null;
        }
        this.player = getAudioTrack();
        if (this.player.getState() != AudioTrack.STATE_UNINITIALIZED)
            this.player.play();
    }

    public void releasePlayer(){
        try
        {
            playerModifier.acquire();
            doRelease();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } finally {
            playerModifier.release();
        }
    }

    /**
     * Callers must hold the permit. Afterwards player is null, so consume writes nothing and the
     * setters skip the track until a new one is built.
     */
    private void doRelease(){
        if(this.player != null)
        {
            if(this.isThreadRunning())
            {
                this.toggleRun();
            }
            // Only a track that is playing is paused and stopped; any other track is released
            // directly.
            if (this.player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.player.pause();
                this.player.stop();
            }
            this.player.release();
            this.player = null;
        }
    }

    /**
     * Discards all audio data that has been enqueued but not played. It can only be called if the player is paused.
     */
    public void flush(){
        try {
            playerModifier.acquire();
            // After releasePlayer, player is null and the flush is skipped.
            if (this.player != null)
                this.player.flush();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } finally {
            playerModifier.release();
        }
    }

    //Getters
    public int getStreamType() {
        return this.audioAttributes[0];
    }

    public int getSampleRate() {
        return this.audioAttributes[1];
    }

    public int getChannelConfig() {
        return this.audioAttributes[2];
    }

    public int getAudioFormat() {
        return this.audioAttributes[3];
    }

    public int getBufferSize() {
        return this.audioAttributes[4];
    }

    public int getMode() {
        return this.audioAttributes[5];
    }

    /**
     * Read under the lock because a plain long read is not guaranteed atomic against concurrent
     * writes from the consumer thread.
     */
    public long getNSamplePlayed(){
        synchronized (nSampleLock) {
            return this.nSamplePlayed;
        }
    }


    //Setters
    public void setSampleRate(int samplerate) {
        // The value is corrected before use, so setSampleRate(0) stores and applies 48000; the
        // stored entry also governs any later rebuild of the track.
        try {
            playerModifier.acquire();
            this.audioAttributes[1] = samplerate;
            setDefaultAttr();
            if (this.player != null)
                this.player.setPlaybackRate(this.audioAttributes[1]);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } finally {
            playerModifier.release();
        }
    }

    /**
     * Below API 24 nothing changes, not even the stored entry. The stored value is passed here as
     * a size in frames, while getAudioTrack passes the same entry as a size in bytes.
     */
    public void setBufferSize(int bfsize) {
        //setBufferSizeInFrames is available only if the api version >= 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                playerModifier.acquire();
                this.audioAttributes[4] = bfsize;
                setDefaultAttr();
                if (this.player != null)
                    this.player.setBufferSizeInFrames(this.audioAttributes[4]);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            } finally {
                playerModifier.release();
            }
        }
    }

    /**
     * Sets the played-sample count back to 0 under the same lock that consume uses to add to it.
     */
    public void resetNSamplePlayed(){
        synchronized (nSampleLock) {
            this.nSamplePlayed = 0;
        }
    }

    private void addNSamplePlayed(long n){
        synchronized (nSampleLock) {
            this.nSamplePlayed += n;
        }
    }

    public void setStreamAttribute(int streamAttr) {
        try {
            playerModifier.acquire();
            //release the previous instance of audiotrack before
            //creating the new one with the new attribute
            doRelease();
            // An unrecognized stream type becomes STREAM_MUSIC in setDefaultAttr before the new
            // track is built.
            this.audioAttributes[0] = streamAttr;
            setDefaultAttr();
            this.player = getAudioTrack();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Started in finally so the new track plays before the permit returns to the consumer
            // thread.
            if (this.player.getState() != AudioTrack.STATE_UNINITIALIZED)
                this.player.play();
            playerModifier.release();
        }
    }

    /**
     * Builds a track from the six attributes, carrying the stream type as the legacy stream type.
     * The result may still be uninitialized, which every caller checks with getState before play.
     */
    private AudioTrack getAudioTrack() {
        int usage;
        // Same mapping as focus requests use: voice-call streams get voice-communication usage and
        // all other streams get media usage.
        usage = this.audioAttributes[0] == AudioManager.STREAM_VOICE_CALL ?
                AudioAttributes.USAGE_VOICE_COMMUNICATION :
                AudioAttributes.USAGE_MEDIA;

        final AudioAttributes attributes = new AudioAttributes.Builder()
                .setLegacyStreamType(this.audioAttributes[0])
                .setUsage(usage)
                .build();
        final AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(this.audioAttributes[1])
                .setChannelMask(this.audioAttributes[2])
                .setEncoding(this.audioAttributes[3])
                .build();

        //Falls back to the legacy constructor if the builder fails
        AudioTrack p; //player
        try {
            p = new AudioTrack.Builder()
                    .setAudioAttributes(attributes)
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(this.audioAttributes[4])
                    .setTransferMode(this.audioAttributes[5])
                    .build();
        } catch (UnsupportedOperationException uoe) {
            // The legacy constructor takes the six entries in the same order the array stores
            // them.
            p = new AudioTrack(this.audioAttributes[0],
                    this.audioAttributes[1],
                    this.audioAttributes[2],
                    this.audioAttributes[3],
                    this.audioAttributes[4],
                    this.audioAttributes[5]);
        }

        return p;
    }
}
