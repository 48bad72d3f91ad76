/*
 * Requests and releases system audio focus through one shared instance, using AudioFocusRequest on
 * Android O and later and the stream-based call below it. canPlay asks the system only while focus
 * is not recorded as held, then reports whether it is. Registered listeners hear of failed or
 * delayed requests and of permanent or transient loss. The granted flag is the shared state tying
 * this together: a granted request sets it, while a loss or a confirmed abandon clears it.
 * setAudioStream changes the stream or usage that later requests carry and asks for focus again.
 */
package com.cymeza.customlibrary.audioplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import java.util.ArrayList;

public class AudioFocusManager {
    private Context mContext;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private AudioFocusRequest focusRequest;
    /**
     * Created on the first addOnAudioFocusListener call and null until then, which is why every
     * notification loop checks for null.
     */
    private ArrayList<OnAudioFocusListener> focusListeners;

    /**
     * Cached focus state; while it is true, the request methods skip the system call and simply
     * return true.
     */
    private boolean mAudioFocusGranted = false;
    /**
     * Chooses the stream for pre-O requests and, through getAudioUsageAttribute, the usage for O+
     * requests.
     */
    private int audioStream = AudioManager.STREAM_MUSIC;

    /**
     * Created by the first getInstance call with that call's context; later calls get the same
     * object whatever context they pass.
     */
    private static AudioFocusManager mInstance;
    /**
     * Held while an O+ request result updates the flag and notifies listeners.
     */
    final Object focusLock = new Object();

    /**
     * onAudioFocusLoss fires on permanent or transient loss, and onFailedToAcquireFocus fires when
     * a request is refused or only delayed.
     */
    public interface OnAudioFocusListener {
        void onAudioFocusLoss();
        void onFailedToAcquireFocus();
    }

    /**
     * Adding the same listener twice makes it notified twice per event.
     */
    public void addOnAudioFocusListener(OnAudioFocusListener listener) {
        if(this.focusListeners == null) {
            this.focusListeners = new ArrayList<>();
        }
        this.focusListeners.add(listener);
    }

    private AudioFocusManager(Context context){
        this.mContext = context;

        this.mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // AUDIOFOCUS_GAIN leaves the flag untouched, so after a delayed grant or a
                // regained transient loss the flag stays false and the next canPlay asks the
                // system again; ducking losses match no case and are ignored.
                switch (focusChange)
                {
                    case AudioManager.AUDIOFOCUS_GAIN:

                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        mAudioFocusGranted = false;
                        if(focusListeners != null) {
                            for(int i = 0; i < focusListeners.size(); i++)
                            {
                                focusListeners.get(i).onAudioFocusLoss();
                            }
                        }
                        break;

                    // A transient loss is handled exactly like a permanent one, clearing the flag
                    // and notifying each listener.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        mAudioFocusGranted = false;
                        if(focusListeners != null) {
                            for(int i = 0; i < focusListeners.size(); i++)
                            {
                                focusListeners.get(i).onAudioFocusLoss();
                            }
                        }
                        break;

                }
            }
        };
    }

    public static AudioFocusManager getInstance(Context context)
    {
        if(mInstance == null){
            mInstance = new AudioFocusManager(context);
        }

        return mInstance;
    }

    /**
     * Returns true immediately when focus is already recorded as held; otherwise the result is
     * whatever the version-specific request yields.
     */
    public boolean canPlay() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return requestAudioFocusOreoPlus();
        } else {
            return requestAudioFocusNougatLess();
        }
    }

    private boolean requestAudioFocusNougatLess()
    {
        if(!mAudioFocusGranted){
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            // Asks for permanent gain on the configured stream; the flag is set only on
            // AUDIOFOCUS_REQUEST_GRANTED.
            int result = audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    this.audioStream,
                    AudioManager.AUDIOFOCUS_GAIN);

            if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            {
                mAudioFocusGranted = true;
            } else {
                // On refusal each listener is told and the flag stays false, so canPlay returns
                // false.
                if(this.focusListeners != null) {
                    for(int i = 0; i < this.focusListeners.size(); i++)
                    {
                        this.focusListeners.get(i).onFailedToAcquireFocus();
                    }
                }
            }
        }

        return mAudioFocusGranted;
    }

    private boolean requestAudioFocusOreoPlus(){
        if(!mAudioFocusGranted) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Usage follows the configured stream, while the content type is always speech.
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(getAudioUsageAttribute())
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            // Delayed gain is accepted, so DELAYED becomes a possible result; the request is kept
            // in focusRequest because abandonAudioFocus needs that same object on O+.
            this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attr)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this.mOnAudioFocusChangeListener)
                    .build();
            final int res = audioManager.requestAudioFocus(this.focusRequest);

            synchronized (focusLock)
            {
                // FAILED and DELAYED both notify onFailedToAcquireFocus and leave the flag false,
                // so a delayed request makes canPlay return false until a later call is granted.
                if(res == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
                {
                    if(this.focusListeners != null) {
                        for(int i = 0; i < this.focusListeners.size(); i++)
                        {
                            this.focusListeners.get(i).onFailedToAcquireFocus();
                        }
                    }
                } else if(res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                {
                    mAudioFocusGranted = true;
                } else if(res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED)
                {
                    if(this.focusListeners != null) {
                        for(int i = 0; i < this.focusListeners.size(); i++)
                        {
                            this.focusListeners.get(i).onFailedToAcquireFocus();
                        }
                    }
                }
            }
        }

        return mAudioFocusGranted;
    }

    /**
     * STREAM_VOICE_CALL maps to voice-communication usage; any other stream, for example
     * STREAM_ALARM, maps to media usage.
     */
    private int getAudioUsageAttribute() {
        if(this.audioStream == AudioManager.STREAM_VOICE_CALL) {
            return AudioAttributes.USAGE_VOICE_COMMUNICATION;
        } else {
            return AudioAttributes.USAGE_MEDIA;
        }
    }

    public void abandonAudioFocus(){
        AudioManager audioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);

        // On O+ with no request built yet, this falls to the listener-based call; in both branches
        // the flag is cleared only when the system reports success.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.focusRequest != null) {
            int res = audioManager.abandonAudioFocusRequest(focusRequest);
            if(res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.mAudioFocusGranted = false;
            }
        } else {
            int res = audioManager.abandonAudioFocus(this.mOnAudioFocusChangeListener);
            if(res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.mAudioFocusGranted = false;
            }
        }


    }

    /**
     * Returns whether focus is held after re-requesting with the new stream.
     */
    public boolean setAudioStream(int stream) {
        this.audioStream = stream;

        // If the abandon is not confirmed the flag stays true, so the request below returns true
        // without asking for the new stream.
        if(this.mAudioFocusGranted) {
            abandonAudioFocus();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return requestAudioFocusOreoPlus();
        } else {
            return requestAudioFocusNougatLess();
        }
    }
}
