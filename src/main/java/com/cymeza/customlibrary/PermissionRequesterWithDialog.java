/*
 * Asks for one runtime permission by first showing an AlertDialog with a message and a single
 * button. Pressing the button starts the system permission request with the stored request code.
 * isPermissionGranted checks the grant separately; requestPermission shows the dialog whether or
 * not the permission is already granted.
 */
package com.cymeza.customlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionRequesterWithDialog {

    protected Context mContext;
    protected String requestingMessage;
    protected String permissionButtonText;
    protected int mStyleID;
    protected String mPermission;
    protected int mRequestCode;
    
    /**
     * A styleID of 0 gives a dialog with the default theme; the button label comes from the
     * ok_string_upper resource.
     */
    public PermissionRequesterWithDialog(Context context, int styleID, String permission, int requestCode) {
        this.mContext = context;
        this.mStyleID = styleID;
        this.mRequestCode = requestCode;
        this.mPermission = permission;
        this.permissionButtonText = context.getString(R.string.ok_string_upper);
    }

    /**
     * Set this before requestPermission, or the dialog is built with a null message.
     */
    public void setRequestingMessage(String requestingMessage) {
        this.requestingMessage = requestingMessage;
    }

    public boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(mContext, mPermission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        AlertDialog.Builder builder;
        if (mStyleID != 0) {
            builder = new AlertDialog.Builder(mContext, mStyleID);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setMessage(requestingMessage)
                .setPositiveButton(permissionButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The context must be an Activity, or this cast throws when the button is
                        // pressed.
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{mPermission},
                                mRequestCode);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
