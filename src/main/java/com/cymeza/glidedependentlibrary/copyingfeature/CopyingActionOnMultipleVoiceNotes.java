/*
 * Copies a list of voice notes. executeActionOnVoiceNotes chooses one of three steps: ask for
 * notification permission, ask for writing permission, or hand the records straight to a
 * VoiceNotesCopier, which asks for a destination and starts the copying service. Only the
 * ComponentActivity constructor builds a notification requester. On Android 13 and later it stores
 * the records and starts the copy from the grant callback. The host must forward permission
 * results through onRequestPermissionsResult and call disconnectService when done, because the
 * copier keeps the service starter.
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

import java.util.List;

public class CopyingActionOnMultipleVoiceNotes implements VoiceNotesActionMode.ActionOnMultipleVoiceNotes {

    /************************** FIELDS ************************/

    private VoiceNotesCopier voiceNotesCopier;
    /**
     * The same requester is handed to the FolderMaker, so folder creation and the pre-copy check
     * share one requester and request code.
     */
    private WritingPermissionRequester permissionRequester;
    /**
     * Same value as CopyingActionOnSingleVoiceNote.PERMISSION_REQUEST_CODE, so writing-permission
     * results from either class arrive with code 1000.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * Holds the records between the notification request and its grant callback. Each call
     * overwrites it, so only the latest selection is copied. It stays null when the notification
     * path is not used.
     */
    private List<VoiceNoteRecord> currentVoiceNoteRecords;
    /**
     * Null unless the ComponentActivity constructor was used. Whether it is null decides which
     * branch executeActionOnVoiceNotes takes.
     */
    private GeneralPermissionRequesterWithInfoMessages notificationPermissionRequester;
    public static final int POST_NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;

    /************************* CONSTRUCTORS **************************/

    public void setOnErrorListener(VoiceNotesCopier.OnErrorListener listener) {
        voiceNotesCopier.setOnErrorListener(listener);
    }

    /**
     * The requestCode argument goes only to the notification requester; writing permission always
     * uses PERMISSION_REQUEST_CODE.
     */
    public CopyingActionOnMultipleVoiceNotes(ComponentActivity activity, LayoutInflater layoutInflater, int styleID,
                                             Class<? extends FileCopyingService> fileCopyingServiceClass,
                                             GeneralPermissionRequesterWithInfoMessages.InformUserSystem informUserSystem,
                                             int requestCode) {
        permissionRequester = new WritingPermissionRequester(activity, styleID, PERMISSION_REQUEST_CODE);
        FolderMaker folderMaker = new FolderMaker(permissionRequester);

        voiceNotesCopier = new VoiceNotesCopier(activity, layoutInflater, styleID, fileCopyingServiceClass, folderMaker);

        notificationPermissionRequester = getSetNotificationPermissionRequester(activity, informUserSystem, requestCode);
    }

    /**
     * Builds a POST_NOTIFICATIONS requester. Its grant listener reads currentVoiceNoteRecords when
     * the grant arrives, not when the requester is built.
     */
    private GeneralPermissionRequesterWithInfoMessages getSetNotificationPermissionRequester(ComponentActivity activity, GeneralPermissionRequesterWithInfoMessages.InformUserSystem informUserSystem, int requestCode) {
        GeneralPermissionRequesterWithInfoMessages notificationPermissionRequester = new GeneralPermissionRequesterWithInfoMessages(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
        notificationPermissionRequester.setInformUserSystem(informUserSystem);
        notificationPermissionRequester.setOnAllPermissionsGrantedListener(new GeneralPermissionRequesterWithInfoMessages.OnAllPermissionsGrantedListener() {
            @Override
            public void onAllPermissionsGranted() {
                // A grant can arrive before any call has stored records; in that case nothing is
                // copied.
                if (currentVoiceNoteRecords != null) {
                    voiceNotesCopier.startCopyingProcess(currentVoiceNoteRecords);
                }
            }
        });
        return notificationPermissionRequester;
    }

    /**
     * No notification requester is built here, so executeActionOnVoiceNotes always takes the
     * writing-permission branch.
     */
    public CopyingActionOnMultipleVoiceNotes(Context context, LayoutInflater layoutInflater, int styleID,
                                             Class<? extends FileCopyingService> fileCopyingServiceClass) {
        permissionRequester = new WritingPermissionRequester(context, styleID, PERMISSION_REQUEST_CODE);
        FolderMaker folderMaker = new FolderMaker(permissionRequester);
        voiceNotesCopier = new VoiceNotesCopier(context, layoutInflater, styleID, fileCopyingServiceClass, folderMaker);
    }

    /**
     * The SdCardFileMaker is given both to FolderMaker and to the copier. The copier uses it as
     * its SdCardFileOperator for SD-card destinations below Android 11.
     */
    public CopyingActionOnMultipleVoiceNotes(Context context, LayoutInflater layoutInflater, int styleID,
                                             Class<? extends FileCopyingService> fileCopyingServiceClass,
                                             SdCardFileMaker sdCardFileMaker) {
        permissionRequester = new WritingPermissionRequester(context, styleID, PERMISSION_REQUEST_CODE);
        FolderMaker folderMaker = new FolderMaker(sdCardFileMaker, permissionRequester);
        voiceNotesCopier = new VoiceNotesCopier(context, layoutInflater, styleID, fileCopyingServiceClass, sdCardFileMaker, folderMaker);
    }

    /***************** PUBLIC METHODS ***************************/

    public void setSubfolderDestinationDirectory(String subfolder) {
        voiceNotesCopier.setSubfolder(subfolder);
    }

    @Override
    public boolean executeActionOnVoiceNotes(List<VoiceNoteRecord> listOfSoundRecords) {
        // On Android 13 and later with a notification requester, the writing-permission check is
        // skipped entirely. On the other branch, a missing writing permission triggers only the
        // request, and the list is not stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && notificationPermissionRequester != null) {
            currentVoiceNoteRecords = listOfSoundRecords;
            notificationPermissionRequester.requestPermissions();
        } else {
            if (permissionRequester.isPermissionNotGranted()) {
                permissionRequester.requestPermission();
            } else {
                voiceNotesCopier.startCopyingProcess(listOfSoundRecords);
            }
        }
        // Returns true on every branch, including when copying waits on a permission.
        return true;
    }

    public void disconnectService() {
        if (voiceNotesCopier != null)
            voiceNotesCopier.disconnectService();
    }

    /**
     * Only the notification requester is fed here. Writing-permission results are not routed
     * through this method.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (notificationPermissionRequester != null) {
            notificationPermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
