/*
 * Foreground service that turns an Opus voice note into a video and shares it, by filling in the
 * hooks of Audio2VideoSharerFromFilesService. The base class drives the flow and calls back here
 * for several things: the audio source, the default and length-adapted video parameters, converter
 * creation, the content URI of the finished video, notification setup and analytics on success or
 * failure. Conversion inputs come from the ConversionParameterProvider singleton. The foreground
 * service type depends on the API level: data sync up to API 34, media processing above it.
 */
package com.cymeza.opusplayer3.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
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

public class OpusVideoSharerAndroid11PlusService extends Audio2VideoSharerFromFilesService {

    /**
     * One minute, in milliseconds. Audio strictly longer than this gets the cheaper video settings
     * below.
     */
    private static final long THRESHOLD_TIME_FOR_CHANGE_VIDEO_PARAMETERS_IN_MILLISEC = 60000;

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the supported formats from four resource arrays into FileExtensionValidator each
        // time the service is created: descriptions, extensions, magic numbers and magic-number
        // offsets.
        FileExtensionValidator.setSupportedFileExtensionFromResources(this,
                R.array.supported_file_descriptions, R.array.supported_file_extensions,
                R.array.supported_file_magic_number, R.array.supported_file_mn_offset);
    }

    @Override
    protected Uri getUriForSharingVideoFile(String videoFilePath) {
        // The authority string has to match the authority the file provider is registered under in
        // the manifest. Otherwise no content URI can be built for the video.
        Uri fileUri = OpusPlayerFileProvider.getUriForFile(this, "com.cymeza.opusplayer3.OpusPlayerFileProvider", new File(videoFilePath));
        return fileUri;
    }

    @Override
    protected AudioVideoParameters adaptVideoParameterAccordingToAudioLength(AudioVideoParameters videoParameters, long audioLengthInMillisec) {
        // The comparison is strict, so exactly 60000 ms keeps the defaults from getVideoParameter.
        if (audioLengthInMillisec > THRESHOLD_TIME_FOR_CHANGE_VIDEO_PARAMETERS_IN_MILLISEC) {
            // The key-frame interval is one tenth of the audio length, in whole seconds, which
            // gives about ten key frames per video. For example, 120000 ms / 10 = 12000, and /
            // 1000 = 12 s. Integer division truncates, so 65432 ms gives 6 s.
            videoParameters.video_key_frame_interval_sec = (int) (((audioLengthInMillisec / 10)) / 1000);
            // For long audio this drops to one frame per second and a 400000 bit rate. The passed
            // object is changed in place and is also returned.
            videoParameters.video_frame_rate = 1;
            videoParameters.video_bit_rate = 400000;
        }
        return videoParameters;
    }

    @Override
    protected Audio2VideoDataProvider getAudio2VideoDataProvider() {
        // This is the same singleton that VoiceNoteVideoSharingAction writes the audio, video and
        // image settings into.
        return ConversionParameterProvider.getInstance();
    }

    @Override
    protected void onSharingVoiceNote() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("share_success", new Bundle());
    }

    @Override
    protected AudioSource getAudioSource(String sourcePath) throws Exception {
        // A source string with a URI scheme is opened as a Uri, using this service as the context.
        // Anything else is treated as a plain file path.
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
        // Creates the output directory when it is missing. mkdir makes only the last path level,
        // so the directories above it must already exist.
        if (!directory.exists()) {
            directory.mkdir();
        }
        // Passes the service itself, not the context argument, to the builder. The converter is
        // delivered through the callback.
        Audio2VideoConverterBuilder.getAudio2VideoConverter(this, audioSource, audioVideoParameters, imageResourceID, videoFilePath, onAudio2VideoConverterAvailable);
    }

    @Override
    protected void initializeAudio2VideoConverter(Context context, AudioSource audioSource, AudioVideoParameters audioVideoParameters, String imageFilePath, String videoFilePath, OnAudio2VideoConverterAvailable onAudio2VideoConverterAvailable) {
        // The image-file variant goes straight to the builder and does not check the output
        // directory.
        Audio2VideoConverterBuilder.getAudio2VideoConverter(this, audioSource, audioVideoParameters, imageFilePath, videoFilePath, onAudio2VideoConverterAvailable);
    }

    @Override
    protected AudioVideoParameters getVideoParameter() {
        AudioVideoParameters videoParameters = new AudioVideoParameters();
        // The default key-frame interval is 5 seconds. adaptVideoParameterAccordingToAudioLength
        // overrides it for audio longer than a minute.
        videoParameters.video_key_frame_interval_sec = 5;
        return videoParameters;
    }

    @Override
    protected int getNotificationIconId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected String getNotificationChannelId() {
        // The package name is prefixed to the resource string to form the channel id.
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
        return OpusVideoSharerAndroid11PlusService.class;
    }

    @Override
    protected int getServiceType() {
        // API 34 and below uses the data sync type. Newer releases use media processing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            /* .UPSIDE_DOWN_CAKE == android 14, API 34 */
            return ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
        } else {
            return ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING;
        }
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        // onTimeout(int, int) is the callback the system invokes when a time-limited foreground
        // service type reaches its limit. The service stops itself after the base has handled it.
        stopSelf();
    }

    @Override
    public void onFailedToCreateConverter(Exception exception) {
        super.onFailedToCreateConverter(exception);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The logged "content" value is "no ex" when there is no exception, and "no exc mess" when
        // the message is null. Otherwise it is the message, cut to its first 100 characters: a
        // 250-character message keeps characters 0 to 99.
        String content = "no ex";
        if(exception != null) {
            String message = exception.getMessage();
            if(message != null) {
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
        // Uses a fixed notification id of 1, the same id as OpusVideoSharerService.
        return 1;
    }

    @Override
    public int onStartOtherCommand(Intent intent, int flags, int startId) {
        // Commands other than the ones the base class handles return START_NOT_STICKY, so the
        // system does not recreate the service for them after killing it.
        return Service.START_NOT_STICKY;
    }
}
