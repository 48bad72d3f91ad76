/*
 * Adapts the AudioPlayer model to both AudioPlayerController and AudioPlayerImp. The model is
 * either passed in or created lazily by an AudioPlayerProvider in prepare; until it exists, most
 * calls do nothing and return a neutral value. Stream type and the time observer are kept here and
 * applied to the model when prepare creates it, or at once if it already exists, so they may be
 * set before or after prepare. Checked exceptions from the model are caught, logged and reported
 * to the ErrorHandler when one is set; only NotSupportedFileException from the provider reaches
 * the caller.
 */
package com.obdatec.audioplayer.adapter;

import android.media.AudioManager;
import android.os.Handler;

import com.obdatec.audioplayer.AudioPlayerController;
import com.obdatec.audioplayer.AudioPlayerImp;
import com.obdatec.audioplayer.NotSupportedFileException;
import com.obdatec.audioplayer.model.AudioPlayer;
import com.obdatec.audioplayer.model.EndOfFileReachedException;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.utility.AudioTime;
import com.obdatec.utility.Updater;

import java.io.IOException;

/**
 * Permette di adattare l'oggetto AudioPlayer all'interfaccia AudioPlayerImp utilizzata dal sistema
 * e applica il design pattern Adapter
 */
public class AudioPlayerAdapter extends AudioPlayerController implements AudioPlayerImp {
    /**
     * Created on the first setTimeUpdater call and reused afterward; only its updater is swapped.
     */
    private WithUpdaterPlayingTimeObserver observer;
    private AudioPlayer audioPlayer;
    private AudioPlayerProvider audioPlayerProvider;
    /**
     * When set, it takes precedence over the model's duration in getEndingTime.
     */
    private AudioTime endingTime;
    private ErrorHandler errorHandler;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Retry count shared by play and pause, reset at the start of each call.
     */
    private int counter;
    private static final int UPDATE_TIMER_PERIOD = 3;
    private static final int WAITING_TIME_IN_MILLISEC = 50; //50 millisecondi
    /**
     * With 50 ms between tries, a call waits at most 15 sleeps, 750 ms, before giving up.
     */
    private static final int MAX_COUNT = 15; // meno di un secondo

    public AudioPlayerAdapter(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public AudioPlayerAdapter(AudioPlayer audioPlayer, AudioTime endingTime, int streamType) {
        this.streamType = streamType;
        this.audioPlayer = audioPlayer;
        this.endingTime = endingTime;
    }

    /**
     * Lazy form: audioPlayer stays null, and getPlayerStatus reports AP_STATUS_UNINITIALIZED,
     * until prepare obtains it from the provider.
     */
    public AudioPlayerAdapter(AudioPlayerProvider provider, AudioTime endingTime, int streamType) {
        this.streamType = streamType;
        this.audioPlayerProvider = provider;
        this.endingTime = endingTime;
    }

    @Override
    public void setErrorStatusHandler(ErrorHandler mErrorHandler) {
        this.errorHandler = mErrorHandler;
    }

    @Override
    public int getPlayerStatus() {
        return this.audioPlayer == null ? AP_STATUS_UNINITIALIZED : AP_STATUS_INITIALIZED;
    }

    @Override
    public int getError() {
        // Always 0; this adapter keeps no error code.
        return 0;
    }

    @Override
    public long getCurrentTimeInMilliseconds() {
        if (this.audioPlayer != null) {
            return this.audioPlayer.getCurrentTimeInMilliseconds();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (this.audioPlayer != null) {
            return this.audioPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setTimeUpdater(Updater updater, Handler handler, String observableId) {
        // A missing updater becomes a TimeInMillisecondsUpdater that sends every third non-zero
        // time; the observable id is set on whichever updater is used.
        if (updater == null) {
            updater = new TimeInMillisecondsUpdater(handler, UPDATE_TIMER_PERIOD);
        }
        updater.setObservableId(observableId);
        if (observer == null) {
            observer = new WithUpdaterPlayingTimeObserver(updater);
        } else {
            observer.setUpdater(updater);
        }
        // Without a model yet, prepare attaches the observer later.
        if (this.audioPlayer != null) {
            this.audioPlayer.setObserver(observer);
        }
    }

    @Override
    public boolean canPerformCommand() {
        // With no model, commands are reported as allowed.
        boolean mRet = true;
        if (this.audioPlayer != null) {
            mRet = this.audioPlayer.canPerformCommand();
        }
        return mRet;
    }

    @Override
    public void release() {
        if (this.audioPlayer != null) {
            this.audioPlayer.release();
        }
    }

    @Override
    public void play() {
        // Retries a refused play up to MAX_COUNT times. Already playing counts as success. On
        // giving up nothing is reported; an interrupt ends the loop and keeps the interrupt flag set.
        if (this.audioPlayer != null) {
            counter = 0;
            boolean result;
            do {
                if (!this.audioPlayer.isPlaying()) {
                    result = this.audioPlayer.play();
                } else {
                    result = true;
                }
                if (!result) {
                    counter++;
                    try {
                        Thread.sleep(WAITING_TIME_IN_MILLISEC);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            } while (!result && counter < MAX_COUNT);
        }
    }

    /**
     * Works like play: a refused pause is retried up to MAX_COUNT times, not playing counts as
     * success, and giving up is silent. For example a model that refuses twice and then pauses
     * causes two 50 ms sleeps.
     */
    @Override
    public void pause() {
        if (this.audioPlayer != null) {
            counter = 0;
            boolean mRet;
            do {
                if (this.audioPlayer.isPlaying()) {
                    mRet = this.audioPlayer.pause();
                } else {
                    mRet = true;
                }

                if(!mRet) {
                    counter++;
                    try {
                        Thread.sleep(WAITING_TIME_IN_MILLISEC);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            } while(!mRet && counter < MAX_COUNT);
        }
    }

    @Override
    public boolean stop() {
        // Returns the model's result; false when there is no model or when a CodecException or
        // EndOfFileReachedException was reported to the handler.
        if (this.audioPlayer != null) {
            try {
                return this.audioPlayer.stop();
            } catch (CodecException e) {
                if (this.errorHandler != null) {
                    this.errorHandler.handErrorState(this);
                }
                e.printStackTrace();
            } catch (EndOfFileReachedException e) {
                if (this.errorHandler != null) {
                    this.errorHandler.handErrorState(this);
                }
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setTime(AudioTime audioTime) {
        boolean result;
        if (this.audioPlayer != null) {
            try {
                // A null time seeks to 0.
                if (audioTime != null) {
                    result = !this.audioPlayer.setTime(audioTime.getTimeInMilliseconds());
                } else {
                    result = !this.audioPlayer.setTime(0);
                }
                // result holds the negation of the model's answer, so true here means the seek
                // failed and is reported.
                if (result) {
                    if (this.errorHandler != null) {
                        this.errorHandler.handErrorState(this);
                    }
                }
            } catch (CodecException e) {
                if (this.errorHandler != null) {
                    this.errorHandler.handErrorState(this);
                }
                e.printStackTrace();
            } catch (EndOfFileReachedException e) {
                if (this.errorHandler != null) {
                    this.errorHandler.handErrorState(this);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Imposta il tipo di stream audio: musica o chiamata.
     * Perciò se ad esempio è impostata la voce, questo metodo si occuperà di inoltrare la stessa richiesta all'audioplayer
     *
     * @param streamType: il tipo di stream da impostare
     */
    @Override
    public void setAudioTrackStream(int streamType) {
        // Stored even without a model so prepare can apply it; types other than STREAM_VOICE_CALL
        // and STREAM_MUSIC change no output.
        this.streamType = streamType;
        if (this.audioPlayer != null) {
            try {
                if (streamType == AudioManager.STREAM_VOICE_CALL) {
                    this.audioPlayer.setVoiceCallAudioOutput();
                } else if (streamType == AudioManager.STREAM_MUSIC) {
                    this.audioPlayer.setMusicAudioOutput();
                }
            } catch (CodecException e) {
                if (this.errorHandler != null) {
                    this.errorHandler.handErrorState(this);
                }
                e.printStackTrace();
            } catch (EndOfFileReachedException e) {
                if (this.errorHandler != null) {
                    this.errorHandler.handErrorState(this);
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public AudioTime getEndingTime() {
        // Resolution order: the explicit ending time, then the model's duration if strictly
        // between 0 and AudioTime.MAX_VALUE_MILLISECONDS, else null; for example a duration of 0
        // gives null.
        if (this.endingTime != null) {
            return this.endingTime;
        }
        if (this.audioPlayer != null) {
            long time = this.audioPlayer.getDurationInMilliseconds();
            if (time > 0 && time < AudioTime.MAX_VALUE_MILLISECONDS) {
                return new AudioTime(time);
            }
        }
        return null;
    }

    @Override
    public void prepare() throws NotSupportedFileException {
        // Does nothing when a model already exists or no provider was given.
        if (this.audioPlayer == null) {
            if (this.audioPlayerProvider != null) {
                try {
                    // If a step after this assignment throws, audioPlayer is already set, so later
                    // prepare calls do nothing.
                    this.audioPlayer = this.audioPlayerProvider.getAudioPlayer();
                    if (this.streamType == AudioManager.STREAM_VOICE_CALL) {
                        this.audioPlayer.setVoiceCallAudioOutput();
                    } else if (this.streamType == AudioManager.STREAM_MUSIC) {
                        this.audioPlayer.setMusicAudioOutput();
                    }
                    // The observer is null here if setTimeUpdater has not been called yet.
                    this.audioPlayer.setObserver(observer);
                } catch (CodecException e) {
                    if (this.errorHandler != null) {
                        this.errorHandler.handErrorState(this);
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    if (this.errorHandler != null) {
                        this.errorHandler.handErrorState(this);
                    }
                    e.printStackTrace();
                } catch (EndOfFileReachedException e) {
                    if (this.errorHandler != null) {
                        this.errorHandler.handErrorState(this);
                    }
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    if (this.errorHandler != null) {
                        this.errorHandler.handErrorState(this);
                    }
                    e.printStackTrace();
                }
            }
        }
    }
}
