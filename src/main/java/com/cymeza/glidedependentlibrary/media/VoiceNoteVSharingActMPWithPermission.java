/*
 * Adds a permission step in front of the multi-process video-sharing action. Executing it asks the
 * service starter to request permission first. The host must forward permission results through
 * onRequestPermissionResult so that the starter can continue.
 */
package com.cymeza.glidedependentlibrary.media;

import android.content.Context;

import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.graphics.NotificationRequiredDialog;

public class VoiceNoteVSharingActMPWithPermission extends VoiceNoteVideoSharingActionMultiProcess {
    public VoiceNoteVSharingActMPWithPermission(Context context, int imageResourceId, String videoFilePath, Class activityClass) {
        super(context, imageResourceId, videoFilePath, activityClass);
    }

    public VoiceNoteVSharingActMPWithPermission(Context context, String imagePath, String videoFilePath, Class activityClass) {
        super(context, imagePath, videoFilePath, activityClass);
    }

    /**
     * Passes the dialog to the shared serviceStarter built by the parent constructor.
     */
    public void setNotificationRequiredDialog(NotificationRequiredDialog notificationRequiredDialog) {
        super.serviceStarter.setNotificationRequiredDialog(notificationRequiredDialog);
    }

    @Override
    public boolean executeActionOnVoiceNote(VoiceNoteRecord voiceNote) {
        // Requests permission with the note's path instead of starting the service directly, so
        // the start depends on the forwarded permission result.
        serviceStarter.requestPermissionBeforeStartingService(voiceNote.getFilePath());
        return true;
    }

    public void onRequestPermissionResult(int requestCode,
                                          String[] permissions,
                                          int[] grantResults) {
        // Guards against a missing starter before the result is passed on.
        if (serviceStarter == null) { return; }
        serviceStarter.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
