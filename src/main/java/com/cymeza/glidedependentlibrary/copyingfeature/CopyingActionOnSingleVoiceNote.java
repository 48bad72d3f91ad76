/*
 * Copies a single voice note. executeActionOnVoiceNote either asks for notification permission,
 * asks for writing permission, or passes the record to a VoiceNotesCopier that shows a folder
 * chooser and starts the copying service. The ComponentActivity constructor alone creates the
 * notification requester. With it, on Android 13 and later, the record is stored and copied once
 * the grant callback fires. The host forwards permission results through
 * onRequestPermissionsResult and releases the service through disconnectService.
 */
package com.cymeza.glidedependentlibrary.copyingfeature;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;

import androidx.activity.ComponentActivity;

import com.cymeza.customlibrary.GeneralPermissionRequesterWithInfoMessages;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.file.FolderMaker;
import com.cymeza.customlibrary.file.WritingPermissionRequester;
import com.cymeza.customlibrary.file.sdcard.SdCardFileMaker;
import com.cymeza.customlibrary.filecopyingfeature.FileCopyingService;
import com.cymeza.glidedependentlibrary.VoiceNotesActionMode;

public class CopyingActionOnSingleVoiceNote implements VoiceNotesActionMode.ActionOnSingleVoiceNote {

    /************************** FIELDS ************************/

    private VoiceNotesCopier voiceNotesCopier;
    /**
     * Shared with the FolderMaker built in each constructor, so both use request code 1000.
     */
    private WritingPermissionRequester permissionRequester;
    /**
     * Equal to CopyingActionOnMultipleVoiceNotes.PERMISSION_REQUEST_CODE, so results from the two
     * classes cannot be told apart by code.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * The record awaiting the notification grant. A later call replaces it, so only the newest
     * record is copied on grant.
     */
    private VoiceNoteRecord currentVoiceNoteRecord;
    /**
     * Non-null only after the ComponentActivity constructor. That alone selects the notification
     * branch in executeActionOnVoiceNote.
     */
    private GeneralPermissionRequesterWithInfoMessages notificationPermissionRequester;

    /************************* CONSTRUCTORS **************************/

    public void setOnErrorListener(VoiceNotesCopier.OnErrorListener listener) {
        voiceNotesCopier.setOnErrorListener(listener);
    }

    /**
     * requestCode is used only for the notification request; writing permission keeps its fixed
     * code.
     */
    public CopyingActionOnSingleVoiceNote(ComponentActivity activity, LayoutInflater layoutInflater, int styleID,
                                          Class<? extends FileCopyingService> fileCopyingServiceClass,
                                          GeneralPermissionRequesterWithInfoMessages.InformUserSystem informUserSystem,
                                          int requestCode) {
        permissionRequester = new WritingPermissionRequester(activity, styleID, PERMISSION_REQUEST_CODE);
        FolderMaker folderMaker = new FolderMaker(permissionRequester);
        voiceNotesCopier = new VoiceNotesCopier(activity, layoutInflater, styleID, fileCopyingServiceClass, folderMaker);
        notificationPermissionRequester = getSetNotificationPermissionRequester(activity, informUserSystem, requestCode);
    }

    /**
     * The grant listener reads currentVoiceNoteRecord when it fires, so it copies whatever record
     * was stored last.
     */
    private GeneralPermissionRequesterWithInfoMessages getSetNotificationPermissionRequester(ComponentActivity activity, GeneralPermissionRequesterWithInfoMessages.InformUserSystem informUserSystem, int requestCode) {
        GeneralPermissionRequesterWithInfoMessages notificationPermissionRequester = new GeneralPermissionRequesterWithInfoMessages(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
        notificationPermissionRequester.setInformUserSystem(informUserSystem);
        notificationPermissionRequester.setOnAllPermissionsGrantedListener(new GeneralPermissionRequesterWithInfoMessages.OnAllPermissionsGrantedListener() {
            @Override
            public void onAllPermissionsGranted() {
                // Guards against a grant that arrives before any record was stored.
                if (currentVoiceNoteRecord != null) {
                    voiceNotesCopier.startCopyingProcess(currentVoiceNoteRecord);
                }
            }
        });
        return notificationPermissionRequester;
    }

    /**
     * Without a notification requester, every call goes through the writing-permission check.
     */
    public CopyingActionOnSingleVoiceNote(Context context, LayoutInflater layoutInflater, int styleID,
                                          Class<? extends FileCopyingService> fileCopyingServiceClass) {
        permissionRequester = new WritingPermissionRequester(context, styleID, PERMISSION_REQUEST_CODE);
        FolderMaker folderMaker = new FolderMaker(permissionRequester);
        voiceNotesCopier = new VoiceNotesCopier(context, layoutInflater, styleID, fileCopyingServiceClass, folderMaker);
    }

    /**
     * The SdCardFileMaker serves both folder creation and, inside the copier, the SD-card tree
     * check below Android 11.
     */
    public CopyingActionOnSingleVoiceNote(Context context, LayoutInflater layoutInflater, int styleID,
                                          Class<? extends FileCopyingService> fileCopyingServiceClass,
                                          SdCardFileMaker sdCardFileMaker) {
        permissionRequester = new WritingPermissionRequester(context, styleID, PERMISSION_REQUEST_CODE);
        FolderMaker folderMaker = new FolderMaker(sdCardFileMaker, permissionRequester);
        voiceNotesCopier = new VoiceNotesCopier(context, layoutInflater, styleID, fileCopyingServiceClass, sdCardFileMaker, folderMaker);
    }

    /****************** PUBLIC METHODS ****************************/

    @Override
    public boolean executeActionOnVoiceNote(VoiceNoteRecord record) {
        // The notification branch bypasses the writing-permission check. On the other branch, a
        // missing permission only triggers the request, and the record is not stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && notificationPermissionRequester != null) {
            currentVoiceNoteRecord = record;
            notificationPermissionRequester.requestPermissions();
        } else {
            if (permissionRequester.isPermissionNotGranted()) {
                permissionRequester.requestPermission();
            } else {
                voiceNotesCopier.startCopyingProcess(record);
            }
        }
        // Returns true whether the copy started or is waiting on a permission.
        return true;
    }

    public void disconnectService() {
        if (voiceNotesCopier != null)
            voiceNotesCopier.disconnectService();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only notification results are handled; writing-permission results are not forwarded from
        // here.
        if (notificationPermissionRequester != null) {
            notificationPermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
