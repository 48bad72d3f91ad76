/*
 * Makes the base permission requester ask for write access to external storage, and only below API
 * 33. From API 33 on it reports the permission as granted and sends no request. Below that, both
 * calls go to the superclass. It also builds the dialog text around the button title.
 */
package com.cymeza.customlibrary.file;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.cymeza.customlibrary.R;

public class WritingPermissionRequester extends PermissionRequester {

    @Override
    public boolean isPermissionNotGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) // No need to ask permission for writing to external storage on api>=33
            return false;

        return super.isPermissionNotGranted();
    }

    @Override
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) // No need to ask permission for writing to external storage on api>=33
            return;

        super.requestPermission();
    }

    public WritingPermissionRequester(Context context, int buttonTitleResourceId, int permissionRequestCode){
        super(context, buttonTitleResourceId, permissionRequestCode);
    }

    @Override
    protected String getMessageForTheDialog() {
        // The button title is placed between the two resource strings with no spaces added, so any
        // spacing has to be inside the resources.
        return  mContext.getResources().getString(R.string.delete_file_action_requestingMessage_1) +
                permissionButtonText +
                mContext.getResources().getString(R.string.delete_file_action_requestingMessage_2);
    }

    @Override
    protected String getPermissionToBeRequested() {
        return  Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
