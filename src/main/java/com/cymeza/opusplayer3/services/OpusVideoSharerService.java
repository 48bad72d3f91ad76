/*
 * Foreground service that converts an Opus voice note into a shareable video by filling in the
 * hooks of Audio2VideoSharerFromFilesService. The base class runs the conversion and calls back
 * here for the audio source, the video parameters, converter creation, the content URI of the
 * result, the notification channel and analytics. Inputs are read through the
 * ConversionParameterProvider singleton, which VoiceNoteVideoSharingAction fills before starting
 * this service. The foreground service type is always media processing, whatever the API level.
 */
package com.cymeza.opusplayer3.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cymeza.customlibrary.file.FileExtensionValidator;
import com.cymeza.customlibrary.media.AudioSource;
import com.cymeza.customlibrary.media.AudioVideoParameters;
import com.cymeza.customlibrary.media.OnAudio2VideoConverterAvailable;
import com.cymeza.customlibrary.media.service.Audio2VideoDataProvider;
import com.cymeza.customlibrary.media.service.Audio2VideoSharerFromFilesService;
import com.cymeza.glidedependentlibrary.media.Audio2VideoConverterBuilder;
import com.cymeza.opuslibrary.media.AudioSourceFromFileOpus;
import com.cymeza.opusplayer3.OpusPlayerFileProvider;
import com.cymeza.opusplayer3.R;

import java.io.File;

public class OpusVideoSharerService extends Audio2VideoSharerFromFilesService {

    /**
     * One minute in milliseconds. Longer audio switches to low-rate video settings.
     */
    private static final long THRESHOLD_TIME_FOR_CHANGE_VIDEO_PARAMETERS_IN_MILLISEC = 60000;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the app's supported file types with FileExtensionValidator at creation:
        // descriptions, extensions, magic numbers and their offsets, all from resource arrays.
        FileExtensionValidator.setSupportedFileExtensionFromResources(this,
                R.array.supported_file_descriptions, R.array.supported_file_extensions,
                R.array.supported_file_magic_number, R.array.supported_file_mn_offset);
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        // Stops the service after the base class handles the system's foreground-service
        // time-limit callback.
        stopSelf();
    }

    @Override
    protected Uri getUriForSharingVideoFile(String videoFilePath) {
        // The authority literal must equal the one the file provider is declared with, or building
        // the content URI for the video fails.
        Uri fileUri = OpusPlayerFileProvider.getUriForFile(this, "com.cymeza.opusplayer3.OpusPlayerFileProvider", new File(videoFilePath));
        return fileUri;
    }

    @Override
    protected AudioVideoParameters adaptVideoParameterAccordingToAudioLength(AudioVideoParameters videoParameters, long audioLengthInMillisec) {
        // Strictly greater than: 60000 ms exactly keeps the default parameters.
        if (audioLengthInMillisec > THRESHOLD_TIME_FOR_CHANGE_VIDEO_PARAMETERS_IN_MILLISEC) {
            // Sets the key-frame interval to a tenth of the duration, in whole seconds. For
            // example, 300000 ms gives 300000 / 10 / 1000 = 30 s, and 61999 ms truncates to 6 s.
            videoParameters.video_key_frame_interval_sec = (int) (((audioLengthInMillisec / 10)) / 1000);
            videoParameters.video_frame_rate = 1;
            // With one frame per second and 400000 bit rate, long recordings yield smaller videos.
            // The same object is changed and returned.
            videoParameters.video_bit_rate = 400000;
        }
        return videoParameters;
    }

    @Override
    protected Audio2VideoDataProvider getAudio2VideoDataProvider() {
        // Returns the shared provider that holds the audio, video and image settings written by
        // the sharing action.
        return ConversionParameterProvider.getInstance();
    }

    @Override
    protected void onSharingVoiceNote() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("share_success", new Bundle());
    }

    @Override
    protected AudioSource getAudioSource(String sourcePath) throws Exception {
        // A string with a scheme is opened as a Uri with this service as context. A bare path is
        // opened directly as a file.
        return checkIfUri(sourcePath) ? new AudioSourceFromFileOpus(Uri.parse(sourcePath), 48000, this) :
                new AudioSourceFromFileOpus(sourcePath, 48000);
    }

    private boolean checkIfUri(String source) {
        Uri uri = Uri.parse(source);
        return uri.getScheme() != null;
    }

    @Override
    protected void initializeAudio2VideoConverter(Context context, AudioSource audioSource, AudioVideoParameters audioVideoParameters, int imageResourceID, String videoFilePath, OnAudio2VideoConverterAvailable onAudio2VideoConverterAvailable) {
        File videoFile = new File(videoFilePath);
        File directory = videoFile.getParentFile();
        // Creates the video's parent folder if absent. mkdir creates a single level only.
        if (!directory.exists()) {
            directory.mkdir();
        }
        // The builder receives this service rather than the context parameter, and reports the
        // converter through the callback.
        Audio2VideoConverterBuilder.getAudio2VideoConverter(this, audioSource, audioVideoParameters, imageResourceID, videoFilePath, onAudio2VideoConverterAvailable);
    }

    @Override
    protected void initializeAudio2VideoConverter(Context context, AudioSource audioSource, AudioVideoParameters audioVideoParameters, String imageFilePath, String videoFilePath, OnAudio2VideoConverterAvailable onAudio2VideoConverterAvailable) {
        // This overload does not create the output directory before building the converter.
        Audio2VideoConverterBuilder.getAudio2VideoConverter(this, audioSource, audioVideoParameters, imageFilePath, videoFilePath, onAudio2VideoConverterAvailable);
    }

    @Override
    protected AudioVideoParameters getVideoParameter() {
        AudioVideoParameters videoParameters = new AudioVideoParameters();
        // A 5-second key-frame interval is the default for clips of a minute or less.
        videoParameters.video_key_frame_interval_sec = 5;
        return videoParameters;
    }

    @Override
    protected int getNotificationIconId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected String getNotificationChannelId() {
        // The package name is prepended to the channel-id resource.
        return getPackageName() + getResources().getString(R.string.notification_channel_id_audio_sharing);
    }


    @Override
    protected String getNotificationChannelName() {
        return getResources().getString(R.string.notification_channel_name_audio_sharing);
    }

    @Override
    protected String getNotificationChannelDescription() {
        return getResources().getString(R.string.notification_channel_description_audio_sharing);
    }

    @Override
    protected Class getClassForIntent() {
        // The base class builds its intents against this class.
        return OpusVideoSharerService.class;
    }

    @Override
    public void onFailedToCreateConverter(Exception exception) {
        super.onFailedToCreateConverter(exception);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String content = "no ex";
        if(exception != null) {
            String message = exception.getMessage();
            if(message != null) {
                // The message is truncated to at most 100 characters. A null exception logs "no
                // ex", and a null message logs "no exc mess".
                content = message.substring(0, message.length() <= 100 ? message.length() : 100);
            } else {
                content = "no exc mess";
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        mFirebaseAnalytics.logEvent("share_failed", bundle);
    }

    @Override
    protected int getNotificationID() {
        // Uses the same fixed notification id (1) as OpusVideoSharerAndroid11PlusService.
        return 1;
    }

    @Override
    protected int getServiceType() {
        // Always uses the media processing foreground type.
        return ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING;
    }
    @Override
    public int onStartOtherCommand(Intent intent, int flags, int startId) {
        // Other commands return START_NOT_STICKY, so the system will not restart the service for
        // them.
        return Service.START_NOT_STICKY;
    }
}
