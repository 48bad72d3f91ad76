/*
 * Foreground service that copies voice notes, built on FileCopyingService, which runs the copy and
 * calls back here for its settings and outcomes. It supplies the preference names, a notification
 * description, and the progress strings through a lazily created inner provider. Both notification
 * objects are built once per service instance and cached in fields. The two failure callbacks log
 * a truncated "copy_failed" event to Firebase Analytics and show a long toast. The completion
 * message either says all files were copied or lists each skipped file on its own line.
 */
package com.cymeza.opusplayer3.services;

import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.filecopyingfeature.FileCopyingService;
import com.cymeza.customlibrary.filecopyingfeature.presenter.StringProvider;
import com.cymeza.customlibrary.graphics.notifications.NotificationAttributes;
import com.cymeza.customlibrary.graphics.notifications.NotificationChannelParameters;
import com.cymeza.customlibrary.graphics.notifications.NotificationProgressManager;

import java.io.IOException;
import java.util.List;

public class SaveVoiceNotesService extends FileCopyingService {

    /**
     * Handed to the base class as the name of the shared preferences used for communication.
     */
    public static final String SHARED_PREF_NAME = "SaveVoiceNotesService.pref";
    /**
     * One event name covers both the IO failure and the start failure. The "IO:" or "Ex:" prefix
     * in the content tells them apart.
     */
    public static final String FIREBASE_EVENT_COPY_FAILED = "copy_failed";

    /**
     * Built on first request and reused afterwards.
     */
    private NotificationAttributes notificationAttributes;
    private StringProvider stringProvider;


    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        stopSelf();
    }

    @Override
    protected String getCommunicationSharedPreferenceName() {
        return SHARED_PREF_NAME;
    }

    @Override
    protected StringProvider getTextForNotification() {
        // The string provider is created once and reused for later notification updates.
        if (stringProvider == null) {
            stringProvider = new StringProviderImpl();
        }
        return stringProvider;
    }

    @Override
    protected NotificationAttributes getNotificationAttributes() {
        // On the first call the attributes are filled from resources. Later calls return the
        // cached object unchanged.
        if(notificationAttributes == null) {
            notificationAttributes = new NotificationAttributes();
            initNotificationAttributes(notificationAttributes);
        }

        return notificationAttributes;
    }

    private void initNotificationAttributes(NotificationAttributes attributes) {
        // Each nested object is created before its init helper fills it, because the helpers write
        // into the fields they are given.
        attributes.appearanceAttributes = new NotificationProgressManager.NotificationAppearanceAttributes();
        initNotificationAppearanceAttributes(attributes.appearanceAttributes);
        attributes.channelParameters = new NotificationChannelParameters();
        initNotificationChannelParameters(attributes.channelParameters);
        // R here is the imported customlibrary R, so the icon comes from that library. App strings
        // use the fully qualified opusplayer3 R.
        attributes.notificationIconId = R.drawable.baseline_save_white_36;
        // Notification id 5 differs from the id 1 used by the video sharing services.
        attributes.notificationId = 5;
    }

    private void initNotificationAppearanceAttributes(NotificationProgressManager.NotificationAppearanceAttributes appearanceAttributes) {
        // with_percentage turns on percentage display next to the progress text.
        appearanceAttributes.progress_text = getResources().getString(com.cymeza.opusplayer3.R.string.copying_in_progress);
        appearanceAttributes.with_percentage = true;
        appearanceAttributes.paused_text = getResources().getString(com.cymeza.opusplayer3.R.string.copying_paused);
        appearanceAttributes.completed_text = getResources().getString(com.cymeza.opusplayer3.R.string.copying_completed);
    }

    private void initNotificationChannelParameters(NotificationChannelParameters channelParameters) {
        channelParameters.description = getResources().getString(com.cymeza.opusplayer3.R.string.notification_channel_description_file_copying);
        // The channel id comes from the audio_saving string, while the name and description come
        // from the file_copying strings.
        channelParameters.id = getResources().getString(com.cymeza.opusplayer3.R.string.notification_channel_id_audio_saving);
        channelParameters.name = getResources().getString(com.cymeza.opusplayer3.R.string.notification_channel_name_file_copying);
    }

    @Override
    protected void onIoExceptionWhileCreatingCopyingSystem(IOException exception) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String content = "no ex";
        // A null exception gives "no ex", a null message gives "IO:no exc mess", and otherwise the
        // text is "IO:" plus the message.
        if(exception != null) {
            String message = exception.getMessage();
            if(message != null) {
                content = "IO:" + message;
            } else {
                content = "IO:no exc mess";
            }
        }
        // The destination path is appended before truncating. For example, a 90-character message
        // gives 3 + 90 + 6 = 99 characters before the path, so only the path's first character
        // survives the 100-character cut.
        content += " dest:"+getDestinationFilePath();
        content = content.substring(0, content.length() <= 100 ? content.length() : 100);
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        mFirebaseAnalytics.logEvent(FIREBASE_EVENT_COPY_FAILED, bundle);
        // After logging, the user sees a long toast about the file access problem.
        Toast.makeText(this, getResources().getString(com.cymeza.opusplayer3.R.string.accessing_files_problem_message), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onFailedToStartCopyingSystem(Exception exception) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String content = "no ex";
        if(exception != null) {
            String message = exception.getMessage();
            if(message != null) {
                // The "Ex:" prefix marks the general start failure, as opposed to the "IO:" case.
                content = "Ex:" + message;
            } else {
                content = "Ex:no exc mess";
            }
        }
        // The content is assembled as prefix, message, " dest:" and path, and then the whole
        // string is cut to at most 100 characters.
        content += " dest:"+getDestinationFilePath();
        content = content.substring(0, content.length() <= 100 ? content.length() : 100);
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        mFirebaseAnalytics.logEvent(FIREBASE_EVENT_COPY_FAILED, bundle);
        Toast.makeText(this, getResources().getString(com.cymeza.opusplayer3.R.string.accessing_files_problem_message), Toast.LENGTH_LONG).show();
    }

    @Override
    protected String getAlreadyCopyingProcessMessage() {
        return getResources().getString(com.cymeza.opusplayer3.R.string.already_copying_message);
    }

    @Override
    protected String getProcessDoneMessage(List<String> skippedFiles) {

        String message;
        // Both a null list and an empty list count as every file copied.
        if(skippedFiles == null || skippedFiles.size() == 0) {
            message = getResources().getString(com.cymeza.opusplayer3.R.string.all_files_copied_message);
        } else {
            String filesSkippedMessage = getResources().getString(com.cymeza.opusplayer3.R.string.files_skipped_message);
            // For skipped ["a.opus", "b.opus"] the message is the skipped-files text, then
            // "\na.opus\nb.opus\n".
            message = filesSkippedMessage + "\n" + getFormattedStringList(skippedFiles);
        }

        return message;

    }

    @Override
    protected String getSdCardUriSharedPreferenceId() {
        // Returns the resource string that serves as the preference key for the SD card tree URI.
        return getResources().getString(com.cymeza.opusplayer3.R.string.pref_ID_SD_Card_tree_uri);
    }

    private String getFormattedStringList(List<String> strings) {

        String normalTextForList = "";

        for(int i=0; i<strings.size(); i++) {
            // Each entry is followed by a newline, including the last one, and an empty list
            // yields "".
            normalTextForList += strings.get(i)+"\n";
        }

        return normalTextForList;

    }

    /**
     * It is an inner, non-static class so it can read the enclosing service's resources.
     */
    private class StringProviderImpl implements StringProvider {

        @Override
        public String getFilesCopied() {
            return getResources().getString(com.cymeza.opusplayer3.R.string.files_copied);
        }

        @Override
        public String getFileCopied() {
            return getResources().getString(com.cymeza.opusplayer3.R.string.file_copied);
        }

        @Override
        public String getCopiedkBString() {
            return getResources().getString(com.cymeza.opusplayer3.R.string.kB_copied);
        }
    }

    @Override
    protected Class getClassForIntent() {
        // The base class builds its intents against this class.
        return SaveVoiceNotesService.class;
    }

    @Override
    protected int getServiceType() {
        // Copying runs under the data sync foreground service type on every API level.
        return ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
    }

}
