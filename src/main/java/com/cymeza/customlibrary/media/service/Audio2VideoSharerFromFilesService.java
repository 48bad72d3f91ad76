/*
 * Converts an audio file plus an image into a video and then opens a share chooser for it, with
 * all paths and sizes read from the provider returned by getAudio2VideoDataProvider. A processing
 * flag kept in that provider stops a second conversion from starting. initializeConverter sets the
 * flag to true, and onCreate, onConversionStopped, onCompleted and onFailedToCreateConverter set
 * it back to false. start can attach a full-screen share intent to the completion notification,
 * and creating that notification stops the service. onBind returns a Messenger whose handler
 * passes incoming messages to a service-side provider backed by the same data provider, so a
 * client in another process can send settings before starting the conversion.
 */
package com.cymeza.customlibrary.media.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.cymeza.customlibrary.IntentStarter;
import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.graphics.notifications.NotificationProgressManager;
import com.cymeza.customlibrary.media.Audio2VideoConverter;
import com.cymeza.customlibrary.media.AudioSource;
import com.cymeza.customlibrary.media.AudioVideoParameters;
import com.cymeza.customlibrary.media.OnAudio2VideoConverterAvailable;

import java.io.File;

/**
 * Service extending {@link Audio2VideoConversionService}, that takes an audio file + an image file and convert them
 * into a video file. Finally it shares the video file ({@link #getUriForSharingVideoFile(String)}.
 * The audio and image files must be provided from a class extending {@link Audio2VideoDataProvider}
 * ({@link #getAudio2VideoDataProvider()}).
 */
public abstract class Audio2VideoSharerFromFilesService extends Audio2VideoConversionService {

    /**
     * Name of the preferences file that start() reads, and the key it reads from it. A missing key
     * counts as true, so the full-screen intent is used unless the key is stored as false.
     */
    public static final String SHARED_PREF_NAME = "sharer_service_preferences";
    public static final String USE_FULL_SCREEN_INTENT_KEY = "use_full_screen_pending_intent";

    /**
     * String resources for the toasts shown by this service. Subclasses can override them to
     * change the text.
     */
    protected int getStringIDProcessAlreadyRunning() {
        return R.string.a2v_sharing_service_process_already_running;
    }

    protected int getStringProcessStarted() {
        return R.string.a2v_sharing_service_process_started;
    }

    protected int getStringIDFailedToCreateConverter() {
        return R.string.a2v_sharing_service_failed_create_converter;
    }

    /**
     * Sets up the progress notification to show a percentage and to use this library's localized
     * texts for the progress, paused and completed states.
     */
    @Override
    protected NotificationProgressManager.NotificationAppearanceAttributes getNotificationAppearanceAttributes() {

        NotificationProgressManager.NotificationAppearanceAttributes att =
                new NotificationProgressManager.NotificationAppearanceAttributes();

        att.with_percentage = true;
        att.completed_text = getResources().getString(R.string.a2v_sharing_service_completed);
        att.paused_text = getResources().getString(R.string.a2v_sharing_service_paused);
        att.progress_text = getResources().getString(R.string.a2v_sharing_service_progress);

        return att;
    }

    /**
     * Created in onCreate without an explicit Looper, so it posts to the looper of the thread that
     * ran onCreate. onFailedToCreateConverter uses it to show its toast there, whichever thread
     * reports the failure.
     */
    protected Handler handler;

    /**
     * Registered by start() only on Android Q and later. It ends the service as soon as the
     * notification carrying the full-screen share intent exists.
     */
    private class CloseServiceOnNotificationWithFullScreenIntentCreatedListener implements NotificationProgressManager.OnNotificationWithFullScreenIntentCreatedListener {

        @Override
        public void onNotificationCreated() {
            // Leaves the foreground state and removes its notification before stopSelf, then
            // notifies the subclass that sharing has been handed off.
            stopForeground(true);
            stopSelf();
            Audio2VideoSharerFromFilesService.this.onSharingVoiceNote();
        }

    }



    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();

        // Clears the processing flag when the service is created. initializeConverter refuses to
        // run while the flag is true, so a flag left set would otherwise block every later
        // conversion.
        getAudio2VideoDataProvider().setConversionProcessing(this, false);
    }

    /**
     * Hook for subclasses, called after the share intent is launched in onCompleted or after the
     * full-screen notification is created.
     */
    protected abstract void onSharingVoiceNote();

    @Override
    protected boolean start() {
        // If the key is absent, the default of true applies. The full-screen intent is built
        // before super.start() runs, so it captures the output path as it stands at that moment.
        SharedPreferences preferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_MULTI_PROCESS);
        boolean useFullScreenIntent = preferences.getBoolean(USE_FULL_SCREEN_INTENT_KEY, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && useFullScreenIntent) {
            notification.setFullScreenIntentOnComplete(getFullScreenIntentOnComplete(),
                    new Audio2VideoSharerFromFilesService.CloseServiceOnNotificationWithFullScreenIntentCreatedListener());
        }
        return super.start();
    }

    /**
     * Starts a conversion only if none is in progress. It reads the audio path, builds video
     * parameters from the audio length and an optional width, then picks either the resource-ID or
     * the file-path converter overload. Every failure goes through onFailedToCreateConverter,
     * which clears the processing flag again.
     */
    @Override
    public void initializeConverter(OnAudio2VideoConverterAvailable onAudio2VideoConverterAvailable) {

        Audio2VideoDataProvider audio2VideoDataProvider = getAudio2VideoDataProvider();

        // Wraps the caller's listener. Success is passed on unchanged, but failure goes to this
        // class's handler so that the flag is reset and the toast is shown.
        OnAudio2VideoConverterAvailable converterAvailableListener = new OnAudio2VideoConverterAvailable() {

            @Override
            public void onConverterAvailable(Audio2VideoConverter audio2VideoConverter) {
                onAudio2VideoConverterAvailable.onConverterAvailable(audio2VideoConverter);
            }

            @Override
            public void onFailedToCreateConverter(Exception e) {
                Audio2VideoSharerFromFilesService.this.onFailedToCreateConverter(e);
            }
        };

        if (!audio2VideoDataProvider.isConversionProcessing(this)) {

            Toast.makeText(this, getStringProcessStarted(), Toast.LENGTH_LONG).show();
            getNotificationProgressObserver().show();

            // The flag is set before any work that can fail. Each failure branch below resets it
            // through onFailedToCreateConverter.
            audio2VideoDataProvider.setConversionProcessing(this, true);

            String audioFilePath = audio2VideoDataProvider.getAudioFilePath(this);

            try {
                AudioSource audioInformation = getAudioSource(audioFilePath);

                if (audioInformation != null) {


                    AudioVideoParameters videoParameters = getVideoParameter();
                    // The subclass may return a new parameter object, so the result replaces the
                    // original before the width is applied.
                    videoParameters = adaptVideoParameterAccordingToAudioLength(videoParameters, audioInformation.getTotalTimeInMillisec());
                    int desiredWidth = audio2VideoDataProvider.getVideoWidthInPx(this);
                    // A width of 0 keeps the width from the adapted parameters. For example, a
                    // provider returning 720 sets video_width to 720.
                    if (desiredWidth != 0) {
                        videoParameters.video_width = desiredWidth;
                    }

                    int image = audio2VideoDataProvider.getImageResourceID(this);
                    String outputFilePath = audio2VideoDataProvider.getVideoFilePath(this);

                    String imageFilePath = audio2VideoDataProvider.getImageFilePath(this);

                    // A resource ID takes precedence over a file path. If the ID is 0 and the path
                    // is null or empty, the failure is reported through onFailedToCreateConverter.
                    if (image != 0) {
                        initializeAudio2VideoConverter(this, audioInformation, videoParameters, image, outputFilePath, converterAvailableListener);
                    } else if (imageFilePath != null && !imageFilePath.equals("")) {
                        initializeAudio2VideoConverter(this, audioInformation, videoParameters, imageFilePath, outputFilePath, converterAvailableListener);
                    } else {
                        onFailedToCreateConverter(new Exception("image source missing"));
                    }



                } else {
                    onFailedToCreateConverter(new Exception("audio source null"));
                }

            } catch (Exception e) {
                // Catches anything thrown by getAudioSource or the subclass converter setup,
                // including a null audio path, and reports it like the explicit failures above.
                onFailedToCreateConverter(e);
                e.printStackTrace();
            }

        } else {
            // A conversion is already running. Only a toast is shown, and the caller's listener is
            // never called.
            Toast.makeText(this, getStringIDProcessAlreadyRunning(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Deletes any partly written output file so that an incomplete video is not left at the output
     * path, then allows a new conversion.
     */
    @Override
    public void onConversionStopped() {
        Audio2VideoDataProvider audio2VideoDataProvider = getAudio2VideoDataProvider();
        String outputFilePath = audio2VideoDataProvider.getVideoFilePath(this);
        if (outputFilePath != null) {
            File file = new File(outputFilePath);
            if (file.exists()) {
                file.delete(); // Delete not completed conversion
            }
        }
        audio2VideoDataProvider.setConversionProcessing(this, false);
    }



    /**
     * Shares the finished video as video/mp4 through IntentStarter, notifies the subclass, and
     * clears the flag. It always returns true.
     */
    @Override
    protected boolean onCompleted() {
        boolean result = true;
        Audio2VideoDataProvider audio2VideoDataProvider = getAudio2VideoDataProvider();
        String outputFilePath = audio2VideoDataProvider.getVideoFilePath(this);
        System.out.println("Conversion completed");


        Uri uriFromFile = getUriForSharingVideoFile(outputFilePath);
        IntentStarter shareButtonClick = new IntentStarter(this, Intent.ACTION_SEND, uriFromFile, "video/mp4");
        // A Service is not an Activity, so starting an activity from it needs NEW_TASK. The read
        // grant lets the receiving app open the URI returned by getUriForSharingVideoFile.
        shareButtonClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareButtonClick.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareButtonClick.startIntentActivity();

        onSharingVoiceNote();

        audio2VideoDataProvider.setConversionProcessing(this, false);
        return result;
    }

    // Override to implement custom uri
    protected abstract Uri getUriForSharingVideoFile(String outputFilePath);

    protected abstract Audio2VideoDataProvider getAudio2VideoDataProvider();

    /**
     * Returning null is reported as the failure "audio source null" instead of throwing.
     */
    protected abstract AudioSource getAudioSource(String audioFilePath) throws Exception;

    protected abstract AudioVideoParameters adaptVideoParameterAccordingToAudioLength(AudioVideoParameters videoParameters, long audioLengthInMillisec);

    /**
     * The two overloads are chosen in initializeConverter: this one when the provider's image
     * resource ID is non-zero, the next one when the ID is 0 and there is a non-empty image path.
     */
    protected abstract void initializeAudio2VideoConverter(Context context, AudioSource audioInformation, AudioVideoParameters videoParameters, int image, String outputFilePath, OnAudio2VideoConverterAvailable listener);

    protected abstract void initializeAudio2VideoConverter(Context context, AudioSource audioInformation, AudioVideoParameters videoParameters, String imageFilePath, String outputFilePath, OnAudio2VideoConverterAvailable listener);

    /**
     * Clears the processing flag so that the user can retry. If the handler is null because
     * onCreate has not run yet, no toast is shown.
     */
    @Override
    public void onFailedToCreateConverter(Exception e) {
        super.onFailedToCreateConverter(e);

        getAudio2VideoDataProvider().setConversionProcessing(this, false);

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Audio2VideoSharerFromFilesService.this, getStringIDFailedToCreateConverter(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }



    @Override
    public void onUnsupportedFeatureForAndroidVersion() {
        Toast.makeText(this, R.string.a2v_sharing_service_unsupported_android_v, Toast.LENGTH_LONG).show();
    }

    // MP communication stuff

    protected Messenger messenger;

    /**
     * Builds a new service-side provider and Messenger on each bind. MSG_CLOSE_ACTIVITY is 7,
     * outside the reserved range 1 to 6, so addCommandCallback accepts it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        MultiProcessDataProvider multiProcessDataProvider = new MultiProcessDataProvider();
        multiProcessDataProvider.addCommandCallback(CloseActivityCommand.MSG_CLOSE_ACTIVITY, new CloseActivityCommandCallbackServiceSide());
        messenger = new Messenger(new ParameterMessageHandler(multiProcessDataProvider));
        return messenger.getBinder();
    }

    /**
     * Passes every incoming message, with this service as context, to the provider given at
     * construction.
     */
    private class ParameterMessageHandler extends Handler {

        MultiProcessA2vDataProviderServiceSide mDataProvider;

        public ParameterMessageHandler(MultiProcessA2vDataProviderServiceSide dataProvider) {
            super();
            mDataProvider = dataProvider;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            mDataProvider.handleMessage(Audio2VideoSharerFromFilesService.this, message);
        }
    }

    /**
     * Connects the service-side provider to this service's data provider, so values sent from the
     * client land where initializeConverter reads them.
     */
    private class MultiProcessDataProvider extends MultiProcessA2vDataProviderServiceSide {

        @Override
        protected Audio2VideoDataProvider getDataProvider() {
            return Audio2VideoSharerFromFilesService.this.getAudio2VideoDataProvider();
        }
    }

    /**
     * @return The full screen {@link PendingIntent} for the notification, that shares the converted
     *         video file.
     */
    protected PendingIntent getFullScreenIntentOnComplete() {

        // The output path is read when the intent is built, so the provider must already hold the
        // final video path.
        Audio2VideoDataProvider audio2VideoDataProvider = getAudio2VideoDataProvider();
        String outputFilePath = audio2VideoDataProvider.getVideoFilePath(this);

        Uri uriFromFile = getUriForSharingVideoFile(outputFilePath);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM,
                uriFromFile);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, "video/mp4");
        // setFlags replaces all flags, so it must come before addFlags. In the other order
        // NEW_TASK would be lost.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uriFromFile);
        intent.setType("video/mp4");

        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take
        // this intent's extras. Android 12 and later require a mutability flag, here IMMUTABLE.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }
}
