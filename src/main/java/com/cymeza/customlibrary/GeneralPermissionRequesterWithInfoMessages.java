/*
 * Requests all of its permissions in one system call under a single request code. On the forwarded
 * result, it either reports that all are granted or hands the first missing permission to an
 * InformUserSystem to explain. The explanation's OK button either asks again or, when the system
 * would no longer show its dialog, opens this app's details page in Settings. It does so through a
 * launcher whose result triggers a new request. setInformUserSystem registers that launcher, so it
 * has to be called while the activity is being created.
 */
package com.cymeza.customlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class GeneralPermissionRequesterWithInfoMessages {

    private ComponentActivity mActivity;
    private String[] mPermissions;
    private int permissionRequestCode;
    private InformUserSystem informUserSystem;
    private OnAllPermissionsGrantedListener onAllPermissionsGrantedListener;
    private ActivityResultLauncher<Integer> appSettingsIntentLauncher;


    public interface OnAllPermissionsGrantedListener {
        void onAllPermissionsGranted();
    }


    public void setOnAllPermissionsGrantedListener(OnAllPermissionsGrantedListener onAllPermissionsGrantedListener) {
        this.onAllPermissionsGrantedListener = onAllPermissionsGrantedListener;
    }

    public interface InformUserSystem {
        void informUserAboutPermission(Activity activity, OnOkButtonPressedListener onOkButtonListener, String permission, boolean redirectToSetting);
    }
    public void setInformUserSystem(InformUserSystem informUserSystem) {
        this.informUserSystem = informUserSystem;
        // registerForActivityResult throws if the activity has already reached STARTED, so this
        // setter belongs in onCreate or earlier.
        appSettingsIntentLauncher = mActivity.registerForActivityResult(new ActivityResultContract<Integer, Object>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, Integer input) {
                return getSettingIntent();
            }

            // The settings screen returns nothing this class uses, so the result is dropped and
            // the callback simply requests the permissions again.
            @Override
            public Object parseResult(int i, @Nullable Intent intent) {
                return null;
            }
        }, new ActivityResultCallback<Object>() {
            @Override
            public void onActivityResult(Object o) {
                requestPermissions();
            }
        });
    }

    public GeneralPermissionRequesterWithInfoMessages(ComponentActivity activity, String[] permissions, int requestCode) {
        mActivity = activity;
        mPermissions = permissions;
        permissionRequestCode = requestCode;
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(mActivity, mPermissions, permissionRequestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == permissionRequestCode) {

            // Uses the current permission status of this object's own list rather than
            // grantResults, walking as many entries as the result array holds.
            String permission = findFirstNotGrantedPermission(permissions, grantResults);

            // An empty result array, as when the request was interrupted, matches neither branch,
            // and nothing happens.
            if (permission == null && permissions.length > 0) {
                if (onAllPermissionsGrantedListener != null) {
                    onAllPermissionsGrantedListener.onAllPermissionsGranted();
                }
            }

            else if (permission != null) {

                if (informUserSystem != null) {
                    // True when a new request would still show the system dialog, so the user is
                    // asked again. False, for instance, after a permanent denial, when the user is
                    // sent to Settings instead.
                    boolean show_request_permission_rationale = mActivity.shouldShowRequestPermissionRationale(permission);

                    informUserSystem.informUserAboutPermission(
                            mActivity,
                            show_request_permission_rationale ? new RequestPermissionOnOkButtonPressedListener() : new ShowSettingsOnOkButtonPressedListener(),
                            permission,
                            !show_request_permission_rationale
                    );
                }

                else {
                    // With no InformUserSystem, a denial is followed straight away by a new
                    // request, with no message, unless the system would show no dialog.
                    if (mActivity.shouldShowRequestPermissionRationale(permission)) {
                        requestPermissions();
                    }
                }

            }

        }

    }

    private Intent getSettingIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mActivity.getPackageName(), null));
    }

    /**
     * The launcher is non-null in practice, because this listener is only created when an
     * InformUserSystem was set, and setting one also registers the launcher.
     */
    private class ShowSettingsOnOkButtonPressedListener implements OnOkButtonPressedListener {

        @Override
        public void onOkButtonPressed() {
            if (appSettingsIntentLauncher != null) {
                appSettingsIntentLauncher.launch(null);
            }
        }
    }

    private class RequestPermissionOnOkButtonPressedListener implements OnOkButtonPressedListener {

        @Override
        public void onOkButtonPressed() {
            requestPermissions();
        }
    }

    public interface OnOkButtonPressedListener {
        void onOkButtonPressed();
    }


    /**
     * Returns null when every checked entry is granted or the result array is empty.
     */
    private String findFirstNotGrantedPermission(String[] permissions, int[] grantResults) {
        int i = 0;
        String result = null;
        while (i < permissions.length && result == null)  {
            if (ContextCompat.checkSelfPermission(mActivity, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                result = mPermissions[i];
            }
            i++;
        }
        return result;
    }
}
