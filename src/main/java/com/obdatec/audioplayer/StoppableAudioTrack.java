/*
 * Plays PCM samples taken from a blocking queue on its own thread, writing each queued array into
 * an Android AudioTrack built from a six-slot attribute array: stream type, sample rate, channel
 * mask, encoding, buffer size in bytes and transfer mode. The constructor normalizes the
 * attributes, builds and starts the track, then starts a thread on this object, whose consume
 * method writes each queued array. A single-permit semaphore serializes consume with the public
 * methods that rebuild, release, flush or retune the track, and the private do* methods expect the
 * permit to be held already. Write errors go to optional per-code handlers; without one,
 * errorStatus is set and setRunThread(false) is called.
 */
package com.obdatec.audioplayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.obdatec.utility.StoppableConsumer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Viene utilizzata per essere fatta girare all'interno di un thread in modo da gestire la scrittura delle sample in modo
 * asincrono rispetto ad un queue.
 */
public class StoppableAudioTrack extends StoppableConsumer {
    /**
     * Fallback values that setDefaultAttr writes into the slot of the same index when the given
     * value is out of range.
     */
    public static final int DEFAULT_0_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    public static final int DEFAULT_1_SAMPLE_RATE = 48000;
    public static final int DEFAULT_2_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    public static final int DEFAULT_3_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int DEFAULT_4_BUFFER_SIZE = 9600;
    public static final int DEFAULT_5_MODE = AudioTrack.MODE_STREAM;
    /**
     * The constructor replaces this with the caller's array itself, so normalization writes into
     * that array and later setters change it too; it must hold at least six entries.
     */
    private int[] audioAttributes = new int[6];
    protected boolean errorStatus = false;
    /**
     * Running count of array elements written, guarded by nSampleLock; for stereo each frame adds
     * two, and only resetNSamplePlayed clears it.
     */
    private long nSamplePlayed = 0;
    private final Object nSampleLock = new Object();
    private AudioTrack player;
    private StoppableAudioTrack.ErrorHandler deadObjectHandler, badValueHandler, invalidOperationHandler;
    /**
     * One permit shared by consume and every public method that touches player, so a write never
     * overlaps a rebuild, release or flush.
     */
    protected Semaphore playerModifier = new Semaphore(1);

    public interface ErrorHandler {
        void manageError(StoppableAudioTrack sender, int code);
    }

    protected Thread thread;

    public void setBadValueHandler(StoppableAudioTrack.ErrorHandler badValueHandler) {
        this.badValueHandler = badValueHandler;
    }

    public void setInvalidOperationHandler(StoppableAudioTrack.ErrorHandler invalidOperationHandler) {
        this.invalidOperationHandler = invalidOperationHandler;
    }

    public void setDeadObjectHandler(StoppableAudioTrack.ErrorHandler deadObjectHandler) {
        this.deadObjectHandler = deadObjectHandler;
    }

    /**
     * Order matters: attributes are normalized before getAudioTrack reads them, and the track is
     * started, only if it initialized, before the thread that writes to it starts.
     */
    public StoppableAudioTrack(BlockingQueue inputQueue, int[] audioAttributes) {
        super(inputQueue);
        this.audioAttributes = audioAttributes;
        setDefaultAttr();
        player = getAudioTrack();
        if (player.getState() != AudioTrack.STATE_UNINITIALIZED) {
            player.play();
        }
        this.thread = new Thread(this, "StoppableAudioTrack");
        thread.start();
    }

    @Override
    protected void runFirst() {

    }

    @Override
    protected void consume(Object data) {
        // The permit is held across the whole write, which may block until the track has room, so
        // setters wait for the current buffer to be written.
        boolean acquired = false;
        try {
            playerModifier.acquire();
            acquired = true;
            if (player != null) {
                int writeResult = 0;
                // The encoding slot decides the array type: queued items must be byte[] for 8-bit,
                // float[] for float and short[] for 16-bit, or the cast throws ClassCastException.
                int audioFormatType = getAudioFormat();
                if (audioFormatType == AudioFormat.ENCODING_PCM_8BIT) {
                    writeResult = player.write((byte[]) data, 0, ((byte[]) data).length);
                    addNSamplePlayed(((byte[]) data).length);
                } else if (audioFormatType == AudioFormat.ENCODING_PCM_FLOAT) {
                    // The float overload takes an explicit write mode, so WRITE_BLOCKING is named
                    // here; the byte and short overloads used here block by default.
                    writeResult = player.write((float[]) data, 0, ((float[]) data).length, AudioTrack.WRITE_BLOCKING);
                    addNSamplePlayed(((float[]) data).length);
                } else if (audioFormatType == AudioFormat.ENCODING_PCM_16BIT) {
                    writeResult = player.write((short[]) data, 0, ((short[]) data).length);
                    addNSamplePlayed(((short[]) data).length);
                } else {
                    playerModifier.release();
                    return;
                }
                // A negative result is an AudioTrack error code such as ERROR_INVALID_OPERATION or
                // ERROR_DEAD_OBJECT, passed to manageError while the permit is still held.
                if (writeResult < 0) {
                    manageError(writeResult);
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the permit was not taken, so finally skips the release.
            Thread.currentThread().interrupt();
        } finally {
            if (acquired)
                playerModifier.release();
        }
    }

    /**
     * Normalizes the six slots in place: an unknown stream type, channel mask, encoding or mode,
     * and a non-positive sample rate or buffer size, get the default of the same index. For
     * example {STREAM_MUSIC, 0, CHANNEL_OUT_STEREO, ENCODING_PCM_FLOAT, -1, MODE_STREAM} becomes
     * {STREAM_MUSIC, 48000, CHANNEL_OUT_STEREO, ENCODING_PCM_FLOAT, 9600, MODE_STREAM}.
     */
    protected void setDefaultAttr() {
        int streamType = audioAttributes[0];
        if (streamType != AudioManager.STREAM_ALARM &&
                streamType != AudioManager.STREAM_MUSIC &&
                streamType != AudioManager.STREAM_NOTIFICATION &&
                streamType != AudioManager.STREAM_RING &&
                streamType != AudioManager.STREAM_SYSTEM &&
                streamType != AudioManager.STREAM_VOICE_CALL) {
            audioAttributes[0] = StoppableAudioTrack.DEFAULT_0_STREAM_TYPE;
        }
        if (streamType < 0) {
            audioAttributes[0] = StoppableAudioTrack.DEFAULT_0_STREAM_TYPE;
        }
        if (audioAttributes[1] <= 0) {
            audioAttributes[1] = StoppableAudioTrack.DEFAULT_1_SAMPLE_RATE;
        }
        int channeConfig = audioAttributes[2];
        if (channeConfig != AudioFormat.CHANNEL_OUT_STEREO && channeConfig != AudioFormat.CHANNEL_OUT_MONO) {
            audioAttributes[2] = StoppableAudioTrack.DEFAULT_2_CHANNEL_CONFIG;
        }
        int audioFormat = audioAttributes[3];

        if (audioFormat != AudioFormat.ENCODING_PCM_8BIT && audioFormat != AudioFormat.ENCODING_PCM_16BIT && audioFormat != AudioFormat.ENCODING_PCM_FLOAT) {
            audioAttributes[3] = StoppableAudioTrack.DEFAULT_3_AUDIO_FORMAT;
        }
        if (audioAttributes[4] <= 0) {
            audioAttributes[4] = StoppableAudioTrack.DEFAULT_4_BUFFER_SIZE;
        }
        int mode = audioAttributes[5];
        if (mode != AudioTrack.MODE_STATIC && mode != AudioTrack.MODE_STREAM) {
            audioAttributes[5] = StoppableAudioTrack.DEFAULT_5_MODE;
        }
    }

    protected void manageError(int code) {
        // Each code goes to its own handler when one is set; otherwise badValueHandler, when set,
        // receives it.
        StoppableAudioTrack.ErrorHandler handler = badValueHandler;
        if (code == AudioTrack.ERROR_INVALID_OPERATION && invalidOperationHandler != null) {
            handler = invalidOperationHandler;
        } else if (code == AudioTrack.ERROR_DEAD_OBJECT && deadObjectHandler != null) {
            handler = deadObjectHandler;
        }
        if (handler != null) {
            // Frees the permit before calling the handler, so the handler can call methods such as
            // resetPlayer that take the permit, without blocking forever; it is taken again after.
            boolean released = false;
            if (playerModifier.availablePermits() == 0) {
                playerModifier.release();
                released = true;
            }
            handler.manageError(this, code);
            if (released) {
                playerModifier.acquireUninterruptibly();
            }
        } else {
            // With no handler at all, each listed code sets errorStatus and calls
            // setRunThread(false); a dead object also rebuilds the track, through doResetPlayer
            // because the caller already holds the permit. Other codes are ignored.
            switch (code) {
                case AudioTrack.ERROR_DEAD_OBJECT:
                    errorStatus = true;
                    setRunThread(false);
                    if (player.getState() == AudioTrack.STATE_INITIALIZED) {
                        doResetPlayer();
                    }
                    break;
                case AudioTrack.ERROR_INVALID_OPERATION:
                    errorStatus = true;
                    setRunThread(false);
                    break;
                case AudioTrack.ERROR_BAD_VALUE:
                    errorStatus = true;
                    setRunThread(false);
                    break;
            }
        }
    }

    /**
     * The rebuilt track is started, as in the constructor and in setStreamAttribute.
     */
    public void resetPlayer() {
        // Takes the permit so the rebuild cannot overlap a write in consume.
        try {
            playerModifier.acquire();
            doResetPlayer();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            playerModifier.release();
        }
    }

    /**
     * Caller must hold the permit. Stops an initialized track before releasing it, then builds a
     * new one from the current attributes and starts it only if it initialized.
     */
    private void doResetPlayer() {
        if (player != null) {
            if (player.getState() == AudioTrack.STATE_INITIALIZED) {
                player.pause();
                player.stop();
            }
            player.release();
            player = null;
        }
        player = getAudioTrack();
        if (player.getState() != AudioTrack.STATE_UNINITIALIZED) {
            player.play();
        }
    }

    public void releasePlayer() {
        try {
            playerModifier.acquire();
            doRelease();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            playerModifier.release();
        }
    }

    /**
     * Caller must hold the permit. Calls toggleRun when isThreadRunning is true, stops a playing
     * track, then releases it and sets player to null, which makes consume skip writes until a new
     * track is built.
     */
    private void doRelease() {
        if (player != null) {
            if (isThreadRunning()) {
                toggleRun();
            }
            if (player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                player.pause();
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * Discards audio written to the track but not yet played; does nothing once the player has
     * been released.
     */
    public void flush() {
        try {
            playerModifier.acquire();
            if (player != null)
                player.flush();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            playerModifier.release();
        }
    }

    public int getStreamType() {
        return audioAttributes[0];
    }

    public int getSampleRate() {
        return audioAttributes[1];
    }

    public int getChannelConfig() {
        return audioAttributes[2];
    }

    public int getAudioFormat() {
        return audioAttributes[3];
    }

    public int getBufferSize() {
        return audioAttributes[4];
    }

    public int getMode() {
        return audioAttributes[5];
    }

    /**
     * Read under nSampleLock because consume updates the count from the writer thread.
     */
    public long getNSamplePlayed() {
        synchronized (nSampleLock) {
            return nSamplePlayed;
        }
    }

    /**
     * A non-positive rate is replaced by 48000 before reaching setPlaybackRate; for example
     * setSampleRate(0) plays at 48000 Hz.
     */
    public void setSampleRate(int sampleRate) {
        try {
            playerModifier.acquire();
            audioAttributes[1] = sampleRate;
            setDefaultAttr();
            if (player != null)
                player.setPlaybackRate(audioAttributes[1]);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            playerModifier.release();
        }
    }

    /**
     * Below API 24 this does nothing and the slot keeps its old value; otherwise a non-positive
     * size is replaced by 9600 first.
     */
    public void setBufferSize(int bufferSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                playerModifier.acquire();
                audioAttributes[4] = bufferSize;
                setDefaultAttr();
                if (player != null)
                    player.setBufferSizeInFrames(audioAttributes[4]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                playerModifier.release();
            }
        }
    }

    public void resetNSamplePlayed() {
        synchronized (nSampleLock) {
            nSamplePlayed = 0;
        }
    }

    private void addNSamplePlayed(long n) {
        synchronized (nSampleLock) {
            nSamplePlayed += n;
        }
    }

    /**
     * Rebuilds the track for a new stream type: the old track is released, an unknown type becomes
     * STREAM_MUSIC, and the new track is started only if it initialized.
     */
    public void setStreamAttribute(int streamType) {
        try {
            playerModifier.acquire();
            doRelease();
            audioAttributes[0] = streamType;
            setDefaultAttr();
            player = getAudioTrack();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (player.getState() != AudioTrack.STATE_UNINITIALIZED) {
                player.play();
            }
            playerModifier.release();
        }
    }

    /**
     * From API 23 the track is built with the builder, mapping STREAM_VOICE_CALL to
     * USAGE_VOICE_COMMUNICATION and any other type to USAGE_MEDIA; if the builder throws
     * UnsupportedOperationException, or on older releases, the legacy constructor gets the same
     * six values. The result may be uninitialized, which callers check before play.
     */
    private AudioTrack getAudioTrack() {
        AudioTrack toRet;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int usage;
            if (this.audioAttributes[0] == AudioManager.STREAM_VOICE_CALL) {
                usage = AudioAttributes.USAGE_VOICE_COMMUNICATION;
            } else {
                usage = AudioAttributes.USAGE_MEDIA;
            }
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(this.audioAttributes[0])
                    .setUsage(usage)
                    .build();
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setSampleRate(this.audioAttributes[1])
                    .setChannelMask(this.audioAttributes[2])
                    .setEncoding(this.audioAttributes[3])
                    .build();
            try {
                toRet = new AudioTrack.Builder()
                        .setAudioAttributes(audioAttributes)
                        .setAudioFormat(audioFormat)
                        .setBufferSizeInBytes(this.audioAttributes[4])
                        .setTransferMode(this.audioAttributes[5])
                        .build();
            } catch (UnsupportedOperationException e) {
                toRet = new AudioTrack(
                        this.audioAttributes[0],
                        this.audioAttributes[1],
                        this.audioAttributes[2],
                        this.audioAttributes[3],
                        this.audioAttributes[4],
                        this.audioAttributes[5]
                );
            }
        } else {
            toRet = new AudioTrack(
                    this.audioAttributes[0],
                    this.audioAttributes[1],
                    this.audioAttributes[2],
                    this.audioAttributes[3],
                    this.audioAttributes[4],
                    this.audioAttributes[5]
            );
        }
        return toRet;
    }
}
