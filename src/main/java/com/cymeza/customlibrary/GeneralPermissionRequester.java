/*
 * Asks for a list of runtime permissions one at a time and calls onAllPermissionGranted once every
 * one is held. requestPermissions walks the list, marks those already granted, and requests the
 * first missing one. The host activity must forward its onRequestPermissionsResult here, which
 * records the answer and, on a grant, calls requestPermissions again to move to the next
 * permission. A denial calls the denied listener and stops the chain.
 */
package com.cymeza.customlibrary;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public abstract class GeneralPermissionRequester {

    private Activity mActivity;
    private String[] mPermissions;
    /**
     * One flag per permission, in the same order; this class only ever sets flags to true.
     */
    private boolean[] grants;
    private int permissionGrants = 0;
    private int[] mPermissionCodes;
    private OnPermissionDeniedOrCancelledListener onPermissionDeniedListener;


    public GeneralPermissionRequester(Activity activity, String[] permissions) {
        mActivity = activity;
        mPermissions = permissions;
        grants = new boolean[permissions.length];
        for (int i = 0; i < grants.length; i++) {
            grants[i] = false;
        }
    }


    public interface OnPermissionDeniedOrCancelledListener {
        void onPermissionDeniedOrCancelled();
    }

    public abstract void onAllPermissionGranted();

    public void setOnPermissionDeniedListener(OnPermissionDeniedOrCancelledListener onPermissionDeniedListener) {
        this.onPermissionDeniedListener = onPermissionDeniedListener;
    }

    //Must be passed all permission codes
    public void setPermissionCodes(int[] permissionCodes) throws IllegalArgumentException {
        // The codes are copied, so later changes to the caller's array have no effect. Without
        // them, each permission's index serves as its request code.
        if (permissionCodes.length != mPermissions.length)
            throw new IllegalArgumentException("permissionCodes must have the same length of the array of permissions.");
        mPermissionCodes = Arrays.copyOf(permissionCodes, permissionCodes.length);
    }


    public void requestPermissions() {


        boolean permissionCodesSetted = mPermissionCodes != null;


        for (int i = 0; i < mPermissions.length; i++) {

            int code;
            if (permissionCodesSetted)
                code = mPermissionCodes[i];
            else
                code = i;

            //Check permissions
            if (ContextCompat.checkSelfPermission(mActivity, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                String[] arr = {mPermissions[i]};
                // Example: with two permissions and no codes set, if the first is held and the
                // second is not, the second is requested with code 1.
                ActivityCompat.requestPermissions(mActivity, arr, code);
                // One request at a time; the next is made once this one is granted.
                return;
            }

            else grants[i] = true;

        }

        if (checkAllGrants()) onAllPermissionGranted();

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (mPermissionCodes != null){
            boolean okResId = false;
            int i = 0;
            // Stops at the first matching code, so if codes repeat, only the earliest permission
            // with that code is updated.
            while (!okResId && i < mPermissionCodes.length) {
                okResId = requestCode == mPermissionCodes[i];
                if (okResId) {
                    // An empty grantResults, as when the request is cancelled, counts as a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)    //Permission ok
                        grants[i] = true;
                    else {              //Permission denied
                        if (onPermissionDeniedListener != null) {
                            onPermissionDeniedListener.onPermissionDeniedOrCancelled();
                        }
                    }
                    // After a grant, the list is rechecked from the start to request the next
                    // missing permission. After a denial, nothing more is requested until
                    // requestPermissions is called again.
                    if (checkAllGrants()) onAllPermissionGranted();
                    else if (grants[i]) requestPermissions();
                }
                i++;
            }
        }
        else {

            // Codes outside the index range belong to other requests and are ignored.
            if (requestCode >= 0 && requestCode < mPermissions.length) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)    //Permission ok
                    grants[requestCode] = true;
                else {              //Permission denied
                    if (onPermissionDeniedListener != null) {
                        onPermissionDeniedListener.onPermissionDeniedOrCancelled();
                    }
                }
                if (checkAllGrants()) onAllPermissionGranted();
                else if (grants[requestCode]) requestPermissions();
            }
        }

    }

    private boolean checkAllGrants() {
        for (int i = 0; i < grants.length; i++) {
            if (!grants[i])
                return false;
        }
        return true;
    }

}
