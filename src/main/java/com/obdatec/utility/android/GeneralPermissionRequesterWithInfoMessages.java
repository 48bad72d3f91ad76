/*
 * Requests a set of Android runtime permissions through AndroidX result launchers and reacts to
 * the outcome. requestPermissions launches the main request, and its callback turns the result map
 * into parallel arrays for onRequestPermissionsResult, which picks a path. On Android 14 and
 * later, when photo or video permissions are among the results, partial (user-selected) or full
 * media access counts as enough: those permissions are dropped from mPermissions and only the rest
 * are checked. A denied permission goes to the optional InformUserSystem with a listener that
 * either asks again or opens the app's settings page, and closing that page triggers another
 * request. A separate pair of launchers handles single image or video requests and reports to the
 * media listener.
 */
package com.obdatec.utility.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeneralPermissionRequesterWithInfoMessages {

    /**
     * These are the permissions the main request asks for. On Android 14 and later the media
     * permissions are removed from this array once partial or full media access is seen, so later
     * requests leave them out.
     */
    private String[] mPermissions;
    private int permissionRequestCode;

    private ComponentActivity mActivity;

    public interface OnAllPermissionsGrantedListener{
        void onAllPermissionsGranted();
    }
    public interface OnPhotoAndVideoPartialPermissionGrantedListener{
        void onPartialPermissionGranted();
    }
    public interface OnMediaPermissionResultListener{
        void onMediaPermissionResult(String[] permissions, int[] grantResults);

        void onSettingsClosed();
    }

    private OnAllPermissionsGrantedListener onAllPermissionsGrantedListener;

    private OnPhotoAndVideoPartialPermissionGrantedListener onPhotoAndVideoPartialPermissionGrantedlistener;

    private OnMediaPermissionResultListener onMediaPermissionResultListener;

    private InformUserSystem informUserSystem;

    private ActivityResultLauncher<String[]> requestPermissionLauncher,
            requestMediaPermissionLauncher;
    private ActivityResultLauncher<Integer> appSettingsIntentLauncher, mediaAppSettingsIntentLauncher;
    /**
     * Registers the main launcher and the media launchers. AndroidX only allows
     * registerForActivityResult before the activity reaches the STARTED state, so this constructor
     * must run before then.
     */
    public GeneralPermissionRequesterWithInfoMessages(@NonNull ComponentActivity activity, String[] permissions, int permissionRequestCode) {
        mActivity = activity;
        mPermissions = permissions;
        requestPermissionLauncher =
                activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Converts the result map to parallel arrays in the map's key order. For
                        // example, {CAMERA=true, RECORD_AUDIO=false} gives grantResults GRANTED
                        // and DENIED at those keys' positions.
                        int[] grantResults = new int[result.size()];
                        String[] permissions = result.keySet().toArray(new String[0]);
                        for (int i = 0; i < permissions.length; i++){
                            String permission = permissions[i];
                            grantResults[i] = result.containsKey(permission) && Boolean.TRUE.equals(result.get(permission))? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                        }
                        // This passes the constructor's request code, which equals the field set
                        // below, so the request-code check in onRequestPermissionsResult always
                        // passes for this launcher.
                        onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
                    }
                });

        initMediaLaunchers();

        this.permissionRequestCode = permissionRequestCode;
    }

    private void initMediaLaunchers() {
        requestMediaPermissionLauncher =
                mActivity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        int[] grantResults = new int[result.size()];
                        String[] permissions = result.keySet().toArray(new String[0]);
                        for (int i = 0; i < permissions.length; i++){
                            String permission = permissions[i];
                            grantResults[i] = result.containsKey(permission) && Boolean.TRUE.equals(result.get(permission))? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                        }
                        // The media launcher only hands the raw arrays to the media listener. It
                        // runs none of the denial handling used by the main request.
                        if (onMediaPermissionResultListener != null)
                            onMediaPermissionResultListener.onMediaPermissionResult(permissions, grantResults);
                    }
                });
        // Opens the app details settings page. The result carries nothing, so parseResult returns
        // null, and closing the page only notifies onSettingsClosed.
        mediaAppSettingsIntentLauncher =
                mActivity.registerForActivityResult(new ActivityResultContract<Integer, Object>() {
                    @NonNull
                    @Override
                    public Intent createIntent(@NonNull Context context, Integer input) {
                        return getSettingIntent();
                    }

                    @Override
                    public Object parseResult(int resultCode, @Nullable Intent intent) {
                        return null;
                    }
                }, new ActivityResultCallback<Object>() {
                    @Override
                    public void onActivityResult(Object o) {
                        if (onMediaPermissionResultListener != null)
                            onMediaPermissionResultListener.onSettingsClosed();
                    }
                });
    }

    /**
     * Passes all three media permissions, so checkMediaAccessStatus cannot throw here. The result
     * is true only when neither READ_MEDIA_IMAGES nor READ_MEDIA_VIDEO is granted but
     * READ_MEDIA_VISUAL_USER_SELECTED is.
     */
    public boolean isPartialMediaAccessGranted(){
        return (checkMediaAccessStatus(
                new String[]{ Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED })
                == MediaAccess.PARTIAL_ACCESS);
    }

    public void setOnAllPermissionsGrantedListener(OnAllPermissionsGrantedListener listener){
        this.onAllPermissionsGrantedListener = listener;
    }

    public void setOnPhotoAndVideoPartialPermissionGrantedListener(OnPhotoAndVideoPartialPermissionGrantedListener listener){
        this.onPhotoAndVideoPartialPermissionGrantedlistener = listener;
    }

    public void setOnMediaPermissionResultListener(OnMediaPermissionResultListener listener){
        this.onMediaPermissionResultListener = listener;
    }
    public void setInformUserSystem(InformUserSystem system) {
        informUserSystem = system;
        // Registers the settings launcher that the settings listener uses, so, like the
        // constructor, this must be called before the activity is started. Until it is called,
        // that listener does nothing. Coming back from settings runs requestPermissions again so
        // the new state is checked.
        appSettingsIntentLauncher = mActivity.registerForActivityResult(new ActivityResultContract<Integer, Object>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, Integer input) {
                return getSettingIntent();
            }

            @Override
            public Object parseResult(int resultCode, @Nullable Intent intent) {
                return null;
            }
        }, new ActivityResultCallback<Object>() {
            @Override
            public void onActivityResult(Object o) {
                requestPermissions();
            }
        });
    }

    public void requestPermissions(){
        // Below Android 6, runtime permissions are granted at install time, so the all-granted
        // listener is told at once and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                // On Android 14 and later, partial access is reported first. Then media
                // permissions that already have partial or full access are removed, so the launch
                // asks only for the rest.
                if (isTherePhotoAndVideoAccessPermission(mPermissions)) {
                    callPartialAccessListenerOnPartialAccessState(onPhotoAndVideoPartialPermissionGrantedlistener);

                    removeMediaPermissionsIfPartialOrFullAlreadyGranted(onPhotoAndVideoPartialPermissionGrantedlistener);
                }
            }
            requestPermissionLauncher.launch(mPermissions);
        } else {
            if (onAllPermissionsGrantedListener != null){
                onAllPermissionsGrantedListener.onAllPermissionsGranted();
            }
        }
    }

    public void requestImagesPermission(){
        requestMediaPermission(Manifest.permission.READ_MEDIA_IMAGES);
    }

    public void requestVideoPermission(){
        requestMediaPermission(Manifest.permission.READ_MEDIA_VIDEO);
    }

    /**
     * Does nothing when the permission is already granted. When the system would show a rationale,
     * the settings page is opened instead of a new system dialog.
     */
    private void requestMediaPermission(String permission){
        if (ContextCompat.checkSelfPermission(mActivity, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mActivity.shouldShowRequestPermissionRationale(permission)) {
            mediaAppSettingsIntentLauncher.launch(null);
        } else {
            requestMediaPermissionLauncher.launch(new String[]{permission});
        }
    }

    public void openAppSettingsForMedia(){
        System.out.println("DMESSAGE: openAppSettingsForMedia");
        mediaAppSettingsIntentLauncher.launch(null);
    }

    public void requestImagesAndVideosPermissions() {
        String[] permissions = { Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES };
        // Asks for images and video together without checking their current state first. The
        // results go only to the media listener.
        requestMediaPermissionLauncher.launch(permissions);
    }

    private void removeMediaPermissionsIfPartialOrFullAlreadyGranted(OnPhotoAndVideoPartialPermissionGrantedListener onPhotoAndVideoPartialAccessGrantedListener){
        if (isTherePhotoAndVideoAccessPermission(mPermissions)) {
            MediaAccess mediaAccess = checkMediaAccessStatus(mPermissions);
            if (mediaAccess == MediaAccess.FULL_ACCESS || mediaAccess == MediaAccess.PARTIAL_ACCESS) {
                mPermissions = removeMediaPermissionsFromArray(mPermissions);
            }
        }
    }

    private void callPartialAccessListenerOnPartialAccessState(OnPhotoAndVideoPartialPermissionGrantedListener onPhotoAndVideoPartialAccessGrantedListener) {
        MediaAccess mediaAccess = checkMediaAccessStatus(mPermissions);
        if (onPhotoAndVideoPartialAccessGrantedListener != null && mediaAccess == MediaAccess.PARTIAL_ACCESS) {
            onPhotoAndVideoPartialAccessGrantedListener.onPartialPermissionGranted();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (requestCode == permissionRequestCode){
                // On Android 14 and later, results that include a photo or video permission take
                // the media-aware path; all other results take the plain path. Below Android 6, or
                // with any other request code, nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                        && isTherePhotoAndVideoAccessPermission(permissions))
                    withMediaAndAndroid34PlusOnRequestPermissionsResult(permissions, grantResults);
                else
                    noMediaAndAndroid33LessOnRequestPermissionsResult(permissions, grantResults);
            }
    }

    private void noMediaAndAndroid33LessOnRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // If nothing was denied and the array is empty, no listener is called. For a denial, a
        // rationale of true means the user may be asked again, so the listener requests again and
        // shouldShowDialog is false. A rationale of false means the system will not ask again, so
        // the listener opens settings and shouldShowDialog is true.
        String notGrantedPermission = findFirstNotGrantedPermission(permissions, grantResults);
        if (notGrantedPermission == null && permissions.length > 0){
            if (onAllPermissionsGrantedListener != null)
                onAllPermissionsGrantedListener.onAllPermissionsGranted();
        }else if (notGrantedPermission != null){
            if (informUserSystem != null){
                boolean shouldShowUIAgainWithRequestOption = mActivity.shouldShowRequestPermissionRationale(notGrantedPermission);
                boolean shouldShowDialog = !shouldShowUIAgainWithRequestOption;

                OnOkButtonPressedListener listener = shouldShowUIAgainWithRequestOption ?
                        new RequestPermissionOnOkButtonPressedListener() : new ShowSettingsOnOkButtonPressedListener();
                informUserSystem.informUserAboutPermission(mActivity, listener, notGrantedPermission, shouldShowDialog);
            } else {
                // With no InformUserSystem set, the request is repeated at once, unless the
                // system would show no dialog.
                if (mActivity.shouldShowRequestPermissionRationale(notGrantedPermission)) {
                    requestPermissions();
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private void withMediaAndAndroid34PlusOnRequestPermissionsResult(String[] permissions, int[] grantResults) {
        String notGrantedPermission = findFirstNotGrantedPermission(permissions, grantResults);
        if (notGrantedPermission == null && permissions.length > 0){
            if (onAllPermissionsGrantedListener != null)
                onAllPermissionsGrantedListener.onAllPermissionsGranted();
        }else if (notGrantedPermission != null
                && permissions.length > 0){
            // Only the number of indices is used here, to tell whether the denied set involves
            // media at all.
            int[] mediaIndices = getPhotoAndVideoPermissionIndices(permissions);
            if (mediaIndices.length == 0) {
                onNoPhotoAndVideoPermissionDenied(notGrantedPermission);
            } else {
                try {
                    // checkMediaAccessStatus throws when the results lack an image or video entry
                    // or the user-selected entry. The catch below handles that case as an ordinary
                    // denial.
                    MediaAccess mediaAccess = checkMediaAccessStatus(permissions);
                    switch (mediaAccess) {
                        // Partial or full media access is enough. The media permissions leave
                        // mPermissions, and only the non-media results decide between the
                        // all-granted listener and denial handling.
                        case PARTIAL_ACCESS:
                            if (onPhotoAndVideoPartialPermissionGrantedlistener != null) {
                                onPhotoAndVideoPartialPermissionGrantedlistener.onPartialPermissionGranted();
                            }
                            mPermissions = removeMediaPermissionsFromArray(mPermissions);
                            //Checking the other permissions
                            checkNoMediaPermissionsDeniedAndManageIt(permissions, grantResults);
                            break;
                        case FULL_ACCESS:
                            mPermissions = removeMediaPermissionsFromArray(mPermissions);
                            //Checking the other permissions
                            checkNoMediaPermissionsDeniedAndManageIt(permissions, grantResults);
                            break;
                        // No media access at all goes through the same handling as a denied
                        // non-media permission.
                        case ACCESS_DENIED:
                            onNoPhotoAndVideoPermissionDenied(notGrantedPermission);
                            break;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    onNoPhotoAndVideoPermissionDenied(notGrantedPermission);
                }
            }
        }
    }

    private void checkNoMediaPermissionsDeniedAndManageIt(String[] permissions, int[] grantResults) {
        String notGrantedPermissionNotRelatedToMedia = findFirstNotGrantedPermissionNotRelatedToMedia(permissions, grantResults);
        if (notGrantedPermissionNotRelatedToMedia == null){
            if (onAllPermissionsGrantedListener != null){
                onAllPermissionsGrantedListener.onAllPermissionsGranted();
            }
        } else {
            onNoPhotoAndVideoPermissionDenied(notGrantedPermissionNotRelatedToMedia);
        }
    }

    /**
     * FULL_ACCESS means images or video is granted, PARTIAL_ACCESS means only user-selected media
     * is granted, and ACCESS_DENIED covers everything else.
     */
    enum MediaAccess {
        FULL_ACCESS,
        PARTIAL_ACCESS,
        ACCESS_DENIED
    }

    /**
     * Throws IllegalArgumentException unless the array holds READ_MEDIA_IMAGES or READ_MEDIA_VIDEO
     * and also READ_MEDIA_VISUAL_USER_SELECTED. The array only decides whether the check may run;
     * the access level comes from the current state of all three permissions. For example, images
     * denied, video denied and user-selected granted gives PARTIAL_ACCESS.
     */
    @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private MediaAccess checkMediaAccessStatus(String[] permissions) throws IllegalArgumentException {
        if (!isThereMediaImageOrMediaVideoPermissions(permissions)) {
            throw new IllegalArgumentException("No READ_MEDIA_IMAGES or READ_MEDIA_VIDEO permission found.");
        }
        if (!isThereMediaVisualUserSelectedPermissions(permissions)) {
            throw new IllegalArgumentException("No READ_MEDIA_VISUAL_USER_SELECTED permission found.");
        }

        if ((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO)
                == PackageManager.PERMISSION_GRANTED)) {
            System.out.println("DMESSAGE: FULL ACCESS");
            return MediaAccess.FULL_ACCESS;
        } else {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                    == PackageManager.PERMISSION_GRANTED) {
                System.out.println("DMESSAGE: PARTIAL ACCESS");
                return MediaAccess.PARTIAL_ACCESS;
            } else {
                System.out.println("DMESSAGE: ACCESS DENIED");
                return MediaAccess.ACCESS_DENIED;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private boolean isThereMediaImageOrMediaVideoPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.READ_MEDIA_VIDEO) || permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private boolean isThereMediaVisualUserSelectedPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                return true;
            }
        }
        return false;
    }

    // Function to get the indices of the photo and video related permissions in the array
    private int[] getPhotoAndVideoPermissionIndices(String[] permissions) {
        // For example, CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO gives indices 1 and 2.
        List<Integer> mediaIndices = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (isPermissionRelatedToPhotoAndVideo(permissions[i])) {
                mediaIndices.add(i);
            }
        }
        return mediaIndices.stream().mapToInt(Integer::intValue).toArray();
    }

    // Function to remove the photo and video related permissions from the array
    private String[] removeMediaPermissionsFromArray(String[] permissions) {
        // Builds a new array that keeps the original order. For example, CAMERA,
        // READ_MEDIA_IMAGES, READ_MEDIA_VISUAL_USER_SELECTED gives just CAMERA; the input array is
        // left as it was.
        List<String> permissionList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            if (!isPermissionRelatedToPhotoAndVideo(permissions[i])) {
                permissionList.add(permissions[i]);
            }
        }

        return permissionList.toArray(new String[0]);
    }

    /**
     * Uses the same denial handling as the plain path. Without an InformUserSystem, it requests
     * again only when a rationale would be shown; otherwise nothing happens.
     */
    private void onNoPhotoAndVideoPermissionDenied(String notGrantedPermission) {
        if (informUserSystem != null){
            boolean shouldShowUIAgainWithRequestOption = mActivity.shouldShowRequestPermissionRationale(notGrantedPermission);
            boolean shouldShowDialog = !shouldShowUIAgainWithRequestOption;

            OnOkButtonPressedListener listener = shouldShowUIAgainWithRequestOption ?
                    new RequestPermissionOnOkButtonPressedListener() : new ShowSettingsOnOkButtonPressedListener();
            informUserSystem.informUserAboutPermission(mActivity, listener, notGrantedPermission, shouldShowDialog);
        } else if (mActivity.shouldShowRequestPermissionRationale(notGrantedPermission)) {
            requestPermissions();
        }
    }

    /**
     * Always false below Android 13, whatever the array holds, because the READ_MEDIA permissions
     * are only checked from that version on.
     */
    private boolean isTherePhotoAndVideoAccessPermission(String[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && isPermissionRelatedToPhotoAndVideo(permissions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The three permissions this class treats as photo and video access.
     * READ_MEDIA_VISUAL_USER_SELECTED is included, so it is stripped and skipped together with the
     * other two.
     */
    private boolean isPermissionRelatedToPhotoAndVideo(String permission) {
        return Manifest.permission.READ_MEDIA_VIDEO.equals(permission) ||
                Manifest.permission.READ_MEDIA_IMAGES.equals(permission) ||
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED.equals(permission);
    }

    /**
     * Points at this app's details page in system settings through a package URI built from the
     * activity's package name.
     */
    private Intent getSettingIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    /**
     * The app implements this to show its own message. The listener it receives decides what
     * pressing OK does.
     */
    public interface InformUserSystem {
        void informUserAboutPermission(Activity activity, OnOkButtonPressedListener listener, String permission, boolean shouldShowDialog);
    }

    public interface OnOkButtonPressedListener {
        void onOkButtonPressed();
    }

    /**
     * Used when the system may still show its dialog: pressing OK runs the full request again.
     */
    private class RequestPermissionOnOkButtonPressedListener implements OnOkButtonPressedListener {
        @Override
        public void onOkButtonPressed() {
            requestPermissions();
        }
    }

    /**
     * Used when the system will not ask again: pressing OK opens the settings page, but only if
     * setInformUserSystem has registered the launcher.
     */
    private class ShowSettingsOnOkButtonPressedListener implements OnOkButtonPressedListener {
        ShowSettingsOnOkButtonPressedListener() {
        }

        @Override
        public void onOkButtonPressed() {
            if (appSettingsIntentLauncher != null){
                appSettingsIntentLauncher.launch(null);
            }
        }
    }

    /**
     * Returns the first permission, in array order, that is not currently granted. It returns null
     * when every permission is granted or the array is empty. It queries the current state through
     * ContextCompat and does not read grantResults.
     */
    private String findFirstNotGrantedPermission(String[] permissions, int[] grantResults) {
        String permissionNotGranted = null;
        for (int i = 0; i < permissions.length && permissionNotGranted == null; i++){
            if (ContextCompat.checkSelfPermission(mActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED){
                permissionNotGranted = permissions[i];
            }
        }
        return permissionNotGranted;
    }

    /**
     * Works like findFirstNotGrantedPermission but skips the three media permissions, so a media
     * denial on its own still counts as all granted here.
     */
    private String findFirstNotGrantedPermissionNotRelatedToMedia(String[] permissions, int[] grantResults) {
        String permissionNotGranted = null;
        for (int i = 0; i < permissions.length && permissionNotGranted == null; i++){
            if (!isPermissionRelatedToPhotoAndVideo(permissions[i])
                    && ContextCompat.checkSelfPermission(mActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED){
                permissionNotGranted = permissions[i];
            }
        }
        return permissionNotGranted;
    }
}
