/*
 * Runs an audio-to-video conversion inside a notification-backed service. start asks the subclass
 * for a converter through initializeConverter, and the inner initializer wraps the delivered
 * converter in an Audio2VideoProcess. That process reports progress to a lazily built notification
 * observer and marks it completed when it finishes. resume and stop act on the process only once
 * it exists, so both return false before a converter has arrived. Subclasses supply the
 * notification settings, converter creation, and callbacks for stop, failure and commands the
 * parent service rejects; pausing is not supported.
 */
package com.cymeza.customlibrary.media.service;

import android.content.Intent;
import android.os.Build;

import com.cymeza.customlibrary.graphics.notifications.NotificationProgressManager;
import com.cymeza.customlibrary.graphics.notifications.NotificationProgressObserver;
import com.cymeza.customlibrary.media.Audio2VideoConverter;
import com.cymeza.customlibrary.media.Audio2VideoProcess;
import com.cymeza.customlibrary.media.AudioVideoParameters;
import com.cymeza.customlibrary.media.MediaWriter;
import com.cymeza.customlibrary.media.OnAudio2VideoConverterAvailable;
import com.cymeza.customlibrary.services.ProcessWithNotificationService;

public abstract class Audio2VideoConversionService extends ProcessWithNotificationService {

    /**
     * Null until onConverterAvailable builds the process; resume and stop check it before use.
     */
    private Audio2VideoProcess audio2VideoProcess;
    /**
     * Built once by getNotificationProgressObserver and shared by the process, its finish callback
     * and the failure handler.
     */
    private NotificationProgressObserver observer;
    @Override
    protected boolean start() {
        // True is returned as soon as the request reaches the subclass, whether or not a converter
        // has been delivered yet.
        initializeConverter(new ConversionProcessInitializer());
        return true;
    }

    @Override
    protected boolean pause() {
        // Pausing is not supported, so this always returns false.
        return false;
    }

    @Override
    protected boolean resume() {
        boolean result = false;
        if (audio2VideoProcess != null) {
            result = audio2VideoProcess.resume();
            // Observation restarts only when the process confirms that it resumed.
            if (result)
                audio2VideoProcess.startObserving();
        }
        return result;
    }

    @Override
    protected boolean stop() {
        boolean result = false;
        if (audio2VideoProcess != null) {
            // Preset to true so that if stop throws IllegalStateException, the stop still counts
            // as done and onConversionStopped still runs; the observer is not cancelled in that
            // case.
            result = true;
            try {
                result = audio2VideoProcess.stop();
                getNotificationProgressObserver().cancel();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (result) {
                onConversionStopped();
            }
        }
        return result;
    }

    protected abstract int getNotificationID();

    protected abstract int getNotificationIconId();

    protected abstract String getNotificationChannelId();

    protected abstract String getNotificationChannelName();

    protected abstract String getNotificationChannelDescription();

    protected abstract NotificationProgressManager.NotificationAppearanceAttributes getNotificationAppearanceAttributes();

    public abstract void initializeConverter(OnAudio2VideoConverterAvailable onAudio2VideoConverterAvailable);
    protected abstract AudioVideoParameters getVideoParameter();

    @Override
    protected NotificationProgressObserver getNotificationProgressObserver() {
        if (observer == null) {
            // Android O and later need a notification channel, so the channel id, name and
            // description are passed only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                observer = new NotificationProgressObserver(
                        this,
                        getNotificationID(),
                        getNotificationIconId(),
                        getNotificationChannelId(),
                        getNotificationChannelName(),
                        getNotificationChannelDescription(),
                        getNotificationAppearanceAttributes());
            } else {
                observer = new NotificationProgressObserver(
                        this,
                        getNotificationID(),
                        getNotificationIconId(),
                        getNotificationAppearanceAttributes());
            }
            observer.setPeriod(4);
        }
        return observer;
    }

    public abstract void onUnsupportedFeatureForAndroidVersion();
    public abstract void onConversionStopped();
    /**
     * Drops the foreground notification and cancels the observer if one was already built. Both
     * the inner initializer's catch blocks and its onFailedToCreateConverter end up here.
     */
    public void onFailedToCreateConverter(Exception e) {
        stopForeground(true);
        if (observer != null)
            observer.cancel();
    }
    public abstract int onStartOtherCommand(Intent intent, int flags, int startId);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The parent's return value is discarded, so START_NOT_STICKY is returned whenever it does
        // not throw. If it throws IllegalArgumentException, the intent goes to onStartOtherCommand
        // and that method's value is returned instead.
        int result = START_NOT_STICKY;
        try {
            super.onStartCommand(intent, flags, startId);
        } catch (IllegalArgumentException e) {
            result = onStartOtherCommand(intent, flags, startId);
        }
        return  result;
    }

    /**
     * Given to initializeConverter; when a converter arrives it builds and starts the process, and
     * it forwards creation failures to the service.
     */
    private class ConversionProcessInitializer implements OnAudio2VideoConverterAvailable {

        @Override
        public void onConverterAvailable(Audio2VideoConverter videoWriter) {
            try {
                // Held in a final local so the finish callback marks this same observer completed.
                final NotificationProgressObserver observer = getNotificationProgressObserver();
                audio2VideoProcess = new Audio2VideoProcess(
                        videoWriter,
                        videoWriter.getAudioVideoParameters(),
                        observer,
                        new Audio2VideoProcess.OnProcessFinished() {
                            @Override
                            public void onProcessFinished() {
                                observer.setCompleted();
                            }
                        });
                audio2VideoProcess.start();
            } catch (IllegalStateException e1) {
                // Each exception from building or starting the process takes the same failure
                // path, so audio2VideoProcess may already be set even though the process failed to
                // start.
                e1.printStackTrace();
                onFailedToCreateConverter(e1);
            } catch (MediaWriter.EOFReachedException e2) {
                e2.printStackTrace();
                onFailedToCreateConverter(e2);
            } catch (MediaWriter.InputBufferUnavailableException e3) {
                e3.printStackTrace();
                onFailedToCreateConverter(e3);
            } catch (MediaWriter.UnexpectedBehaviourException e4) {
                e4.printStackTrace();
                onFailedToCreateConverter(e4);
            }
        }

        @Override
        public void onFailedToCreateConverter(Exception e) {
            Audio2VideoConversionService.this.onFailedToCreateConverter(e);
        }
    }
}
