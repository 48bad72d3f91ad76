/*
 * Drives the activity side of turning an audio file and an image into a shared video. It holds the
 * chosen audio path or URI and an image given as either a resource id or a path, passes them to a
 * service starter, and notifies Observers when they change. createShareIntent builds the intent
 * that starts a conversion service, either from raw paths or by copying an incoming intent. The
 * hosting activity must forward onActivityResult, onRequestPermissionsResult, state saving and
 * onDestroy here. Image changes go through a callback that a LockedFeature check can swap for a
 * locked handler.
 */
package com.cymeza.customlibrary.media.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.cymeza.customlibrary.ImagePathPicker;
import com.cymeza.customlibrary.LockedFeature;
import com.cymeza.customlibrary.MyUtility;
import com.cymeza.customlibrary.graphics.Audio2VideoSharerUI;
import com.cymeza.customlibrary.graphics.NotificationRequiredDialog;

import java.util.Observable;
import java.util.Observer;

public abstract class Audio2VideoSharer extends Observable implements Audio2VideoSharerUI.SharerManager {

    public static final String KEY_IMAGE_FILE_PATH = "Audio2VideoSharer.IMAGE_PATH";
    public static final String KEY_AUDIO_FILE_PATH = "Audio2VideoSharer.AUDIO_PATH";
    public static final String KEY_IMAGE_FILE_ID = "Audio2VideoSharer.IMAGE_ID";
    public static final String KEY_AUDIO_URI = "Audio2VideoSharer.AUDIO_URI";

    /**
     * Either a plain path or a URI string, passed unchanged to the starter.
     */
    private String audioFile;
    /**
     * The image is held either as an id with mImagePath null or as a path with mImageID 0; each
     * setImage overload clears the other field.
     */
    private int mImageID;
    private String mImagePath;
    private ImagePathPicker imagePicker;
    private Activity mActivity;
    /**
     * When a LockedFeature is given, this stays null until its listener fires, and changeImage
     * does nothing until then.
     */
    private ChangeImageCallback mChangeImageCallback;
    private Audio2VideoSharerFromFilesServiceMPStarter serviceMPStarter;
    
    public static Intent createShareIntent(Context context, String imagePath, String audioFile, Class serviceClass) {
        Intent serviceStartIntent = new Intent(context, serviceClass);

        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE_FILE_PATH, imagePath);
        bundle.putString(KEY_AUDIO_FILE_PATH, audioFile);

        Uri audioFileUri = null;
        if (audioFile != null) {
            if (!audioFile.startsWith("content:") && !audioFile.startsWith("file:")) {
                audioFileUri = Uri.parse("file://" + audioFile);
            } else {
                audioFileUri = Uri.parse(audioFile);
            }
        }

        // A null audio file gives a null URI in both the extras and the intent data.
        bundle.putParcelable(KEY_AUDIO_URI, audioFileUri);
        serviceStartIntent.putExtras(bundle);

        serviceStartIntent.setData(audioFileUri);
        // Passes read access on the audio URI to the started service.
        serviceStartIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return serviceStartIntent;
    }

    public static Intent createShareIntent(Context context, String imagePath, Intent intent, Class serviceClass) {
        // Copies the incoming intent, such as a received share, so its data, extras and flags
        // carry over; only the target class and the image path extra change.
        Intent startServiceIntent = new Intent(intent);
        startServiceIntent.setClass(context, serviceClass);
        Bundle extras = startServiceIntent.getExtras();
        if (extras == null)
            extras = new Bundle();
        extras.putString(KEY_IMAGE_FILE_PATH, imagePath);
        startServiceIntent.putExtras(extras);
        return startServiceIntent;
    }

    public Audio2VideoSharer(Activity activity, int imageID, String audioFile, Class serviceClass, LockedFeature lockedFeature) {
        serviceMPStarter = new Audio2VideoSharerFromFilesServiceMPStarter(activity, imageID, audioFile, serviceClass);
        mActivity = activity;
        mImageID = imageID;
        mImagePath = null;

        if (lockedFeature == null) {
            mChangeImageCallback = new DoChangeImageCallback();
        } else {
            // The callback is chosen only once the feature check reports back.
            onLockedFeatureAvailable(lockedFeature);
         }
    }

    /**
     * Sets whether the activity is closed when the service starts.
     * @param shouldClose true to close the activity on service start
     **/
    public void closeActivityOnServiceStart(boolean shouldClose) {
        serviceMPStarter.closeActivityOnServiceStart(shouldClose);
    }

    public Audio2VideoSharer(Activity activity, String imagePath, String audioFile, Class serviceClass, LockedFeature lockedFeature) {
        serviceMPStarter = new Audio2VideoSharerFromFilesServiceMPStarter(activity, imagePath, audioFile, serviceClass);
        mActivity = activity;
        mImageID = 0;
        mImagePath = imagePath;

        if (lockedFeature == null) {
            mChangeImageCallback = new DoChangeImageCallback();
        } else {
            onLockedFeatureAvailable(lockedFeature);
        }
    }

    private void onLockedFeatureAvailable(LockedFeature lockedFeature) {
        lockedFeature.setOnFeatureCheckedListener(new SetImageCallbackOnFeatureCheckedListener());
        lockedFeature.checkFeatureUnlocked();
    }

    /**
     * Audio comes from the intent's URI if MyUtility finds one, otherwise from the
     * KEY_AUDIO_FILE_PATH extra; with neither, the method throws before changing any state. The
     * image path extra is used when it is non-empty; otherwise defaultImageId is used.
     */
    public void updateFromIntent(Intent intent, int defaultImageId) throws IllegalArgumentException {
        Uri uri = MyUtility.getUriFromIntent(intent);

        Bundle bundle = intent.getExtras();
        String audioFilePath = null;
        if (uri == null) {
            if (bundle != null) {
                audioFilePath = bundle.getString(KEY_AUDIO_FILE_PATH);
                if (audioFilePath == null || "".equals(audioFilePath)) {
                    throw new IllegalArgumentException("No uri found from the intent");
                }
            } else {
                throw new IllegalArgumentException("No uri found from the intent");
            }
        }
        else {
           audioFilePath = uri.toString();
        }

        setAudioFilePathOrUri(audioFilePath);

        String imagePath = null;
        if (bundle == null)
            setImage(defaultImageId);
        else {
            imagePath = bundle.getString(KEY_IMAGE_FILE_PATH);
            if (imagePath == null || "".equals(imagePath)) {
                setImage(defaultImageId);
            } else {
                setImage(imagePath);
            }
        }
    }

    /**
     * Unlike the path overload, this does not call setChanged or notifyObservers.
     */
    public void setImage(int imageID) {
        serviceMPStarter.setImage(imageID);
        mImagePath = null;
        mImageID = imageID;
    }

    public void setImage(String imagePath) {
        serviceMPStarter.setImage(imagePath);
        mImageID = 0;
        mImagePath = imagePath;
        setChanged();
        notifyObservers();
    }
    public void setNotificationRequiredDialog(NotificationRequiredDialog notificationRequiredDialog) {
        serviceMPStarter.setNotificationRequiredDialog(notificationRequiredDialog);
    }
    public void setAudioFilePathOrUri(String audioFilePathOrUri) {
        this.audioFile = audioFilePathOrUri;
        setChanged();
        notifyObservers();
    }

    @Override
    public int getImageId() {
        return mImageID;
    }

    @Override
    public String getImagePath() {
        return mImagePath;
    }

    @Override
    public void startShareProcess() {
        // On Android 13 (TIRAMISU) and later the service starts directly; earlier versions first
        // go through a permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            serviceMPStarter.startService(audioFile);
        } else {
            serviceMPStarter.requestPermissionBeforeStartingService(audioFile);
        }
    }

    @Override
    public void changeImage() {
        if (mChangeImageCallback != null)
            mChangeImageCallback.changeImage();
    }

    /**
     * Only results that arrive after changeImage has created a picker are handled, and a cancelled
     * pick leaves the image unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imagePicker != null) {
            if (resultCode == Activity.RESULT_OK) {
                String path = imagePicker.onActivityResult(requestCode, resultCode, data);
                setImage(path);
            }
        }
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
        // Marks the state as changed so the next notifyObservers call reaches observers, even if
        // nothing changed since the last notification.
        setChanged();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt(KEY_IMAGE_FILE_ID, mImageID);
        savedInstanceState.putString(KEY_IMAGE_FILE_PATH, mImagePath);
        savedInstanceState.putString(KEY_AUDIO_FILE_PATH, audioFile);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState){
        int imageID = savedInstanceState.getInt(KEY_IMAGE_FILE_ID);
        String imagePath = savedInstanceState.getString(KEY_IMAGE_FILE_PATH);
        String audioFilePathOrUri = savedInstanceState.getString(KEY_AUDIO_FILE_PATH);

        // A saved id of 0 means the image was a path, following the rule kept by setImage.
        if(imageID == 0)
            setImage(imagePath);
        else
            setImage(imageID);
        setAudioFilePathOrUri(audioFilePathOrUri);
    }

    public void onDestroy() {
        serviceMPStarter.disconnectService();
    }

    private void doChangeImage() {
        ImagePathPicker.PathType pathType = ImagePathPicker.PathType.FILE;
        // From Android 11 (R), the picker returns a URI instead of a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pathType = ImagePathPicker.PathType.URI;
        }
        imagePicker = new ImagePathPicker(mActivity, getImagePickerRequestCode(), pathType);
        imagePicker.pickOnlyImage(true);
        imagePicker.pickImagePath();
    }

    protected abstract int getImagePickerRequestCode();

    private class DoChangeImageCallback implements ChangeImageCallback {
        @Override
        public void changeImage() {
            doChangeImage();
        }
    }

    /**
     * Used when the feature is locked; a change-image request is handed to the LockedFeature
     * instead of opening the picker.
     */
    private class OnChangeImageLocked implements ChangeImageCallback {

        private LockedFeature lockedFeature;

        public OnChangeImageLocked(LockedFeature lockedFeature) {
            this.lockedFeature = lockedFeature;
        }

        @Override
        public void changeImage() {
            lockedFeature.onFeatureLocked();
        }
    }

    private class SetImageCallbackOnFeatureCheckedListener implements LockedFeature.OnFeatureCheckedListener {
        @Override
        public void onFeatureChecked(boolean unlocked, LockedFeature lockedFeature) {
            if (unlocked) {
                mChangeImageCallback = new DoChangeImageCallback();
            } else {
                mChangeImageCallback = new OnChangeImageLocked(lockedFeature);
            }
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        serviceMPStarter.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public interface ChangeImageCallback {
        void changeImage();
    }
}
