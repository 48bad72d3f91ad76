/*
 * Base for runtime permission requests: subclasses supply the permission name and the explanatory
 * message. isPermissionNotGranted checks the current state, and requestPermission shows a dialog
 * whose button starts the system request with the given request code.
 */
package com.cymeza.customlibrary.file;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionRequester {

    protected Context mContext;
    private int mRequestCode;
    private int mStyleID;
    private String requestingMessage;
    private String permission;
    /**
     * Protected so subclasses can change the dialog button label before requestPermission is
     * called.
     */
    protected String permissionButtonText = "OK";



    public void setStyleID(int styleID) {
        this.mStyleID = styleID;
    }

    /**
     * initStrings calls the abstract getters from the constructor, so subclass overrides run
     * before subclass fields are assigned and must not rely on them.
     */
    public PermissionRequester(Context context, int styleID, int requestCode) {
        this.mContext = context;
        this.mStyleID = styleID;
        this.mRequestCode = requestCode;
        initStrings();
    }

    private void initStrings() {
        requestingMessage = getMessageForTheDialog();
        permission = getPermissionToBeRequested();
    }

    protected abstract String getMessageForTheDialog();
    protected abstract String getPermissionToBeRequested();

    public boolean isPermissionNotGranted() {
        return ContextCompat.checkSelfPermission(
                mContext,
                permission) != PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        // Explain to the user why the permission is needed, then request it
        AlertDialog.Builder builder;
        // A style ID of 0 means no custom theme, so the builder uses the default dialog theme.
        if (mStyleID != 0) {
            builder = new AlertDialog.Builder(mContext, mStyleID);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setMessage(requestingMessage)
                .setPositiveButton(
                        permissionButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // Request permission
                                ActivityCompat.requestPermissions(
                                        ((Activity) mContext),
                                        new String[]{permission},
                                        mRequestCode);
                            }
                        })
        ;

        builder.create().show();
    }

}
