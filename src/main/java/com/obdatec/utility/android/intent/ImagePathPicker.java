/*
 * Launches an image picker and turns the returned content Uri into either its string form or a
 * file path read from the MediaStore data column. With a ComponentActivity a result launcher is
 * registered and the result goes straight to a listener. With an Activity or Fragment the caller
 * starts the picker and must pass its own onActivityResult arguments to this object's
 * onActivityResult. Either way the result is also kept for getImagePath.
 */
package com.obdatec.utility.android.intent;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class ImagePathPicker {

    /**
     * Never assigned, so it is 0. The launcher constructor leaves requestCode at this value, which
     * makes the request-code check in onActivityResult pass.
     */
    private static int DEFAULT_REQUEST_CODE;
    /**
     * Static, so it is shared by all instances, and it is written only before starting the picker.
     */
    private static int currentRequestCode;
    private int requestCode = DEFAULT_REQUEST_CODE;
    private PathType pathType;
    private Activity mActivity;
    private StartActivityCallback mStartActivityCallback;
    private ActivityResultLauncher<Intent> activityResultLauncher;
    private String path;
    private boolean onlyImage = false;


    public ImagePathPicker (Fragment fragment, int requestCode, PathType pathType) {
        // The Activity is captured now and is null if the fragment is not attached yet, while
        // getContext below looks it up again when it is called.
        mActivity = fragment.getActivity();
        this.requestCode = requestCode;
        this.pathType = pathType;
        mStartActivityCallback = new StartActivityCallback() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) throws ActivityNotFoundException {
                fragment.startActivityForResult(intent, requestCode);
            }

            @Override
            public Context getContext() {
                return fragment.getActivity();
            }
        };
    }

    public ImagePathPicker(ComponentActivity activity, PathType pathType, OnImagePathAvailableListener listener) {
        mActivity = activity;
        this.pathType = pathType;
        // registerForActivityResult has to run before the activity is started, so this constructor
        // belongs in onCreate or earlier.
        activityResultLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The listener receives null when the user cancels or no Uri comes back.
                        String path = ImagePathPicker.this.onActivityResult(DEFAULT_REQUEST_CODE, result.getResultCode(), result.getData());
                        listener.onImagePathAvailable(path);
                    }
                });
    }

    public ImagePathPicker(Activity activity, int requestCode, PathType pathType) {
        mActivity = activity;
        this.requestCode = requestCode;
        this.pathType = pathType;
        mStartActivityCallback = new StartActivityCallback() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) throws ActivityNotFoundException {
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public Context getContext() {
                return activity;
            }
        };
    }

    public void pickOnlyImage(boolean onlyImage) {
        this.onlyImage = onlyImage;
    }

    public void pickImagePath() {
        Intent intent = getPickImageIntent();
        if (activityResultLauncher != null) {
            activityResultLauncher.launch(intent);
        }
        else {
            currentRequestCode = requestCode;
            try {
                mStartActivityCallback.startActivityForResult(intent, currentRequestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // On devices with no app for the intent, the error is logged and shown as a toast
                // instead of being thrown.
                Toast.makeText(mActivity, "Can't find app for picking an image", Toast.LENGTH_LONG).show();
            }
        }
    }

    private Intent getPickImageIntent() {
        Intent intent = new Intent();
        // Android 13 and later use the system photo picker. Older versions pick from the
        // shared external-storage image collection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 both branches use the system photo picker, and onlyImage only adds the
            // image type. Before 33 both use ACTION_PICK on the external images collection, and
            // onlyImage again only adds the type.
            if (onlyImage) {
                intent.setAction(MediaStore.ACTION_PICK_IMAGES);
                intent.setType("image/*");
            }
            else {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            }
        }
        else {
            if (onlyImage) {
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }
            else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        }
        return intent;
    }


    public String onActivityResult(int requestCode, int resultCode, Intent data) throws IllegalArgumentException {
        String path = null;

        // The result code must be OK, the request code must match, and there must be data.
        // Otherwise null is returned and also overwrites any previously stored path.
        if (resultCode == Activity.RESULT_OK && this.requestCode == requestCode && data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
            path = getDesiredUriOrPathFromUri(imageUri);
                // Read permission on the picked Uri is granted to the app's own package.
                mActivity.grantUriPermission(mActivity.getApplication().getPackageName(),
                        imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        this.path = path;
        return path;
    }

    private String getDesiredUriOrPathFromUri(Uri uri) {
        String path = null;
        // A URI type returns the Uri text unchanged. With a null pathType neither branch runs and
        // null is returned.
        if (pathType == PathType.URI) {
            path = uri.toString();
        } else if (pathType == PathType.FILE) {
            // The callback context is preferred, so a Fragment's current Activity is used. The
            // launcher constructor has no callback and falls back to mActivity. The exception is
            // thrown only when neither is available.
            if (mStartActivityCallback != null) {
                path = getRealPathFromURI(mStartActivityCallback.getContext(), uri);
            }
            else if (mActivity != null) {
                path = getRealPathFromURI(mActivity, uri);
            }
            else {
                throw new IllegalArgumentException("Can't get file path since no Context is provided");
            }
        }
        return path;
    }




    public static String getRealPathFromURI(Context context, Uri contentUri) throws IllegalArgumentException{
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            // Asks the provider for the DATA column only. A null or empty cursor gives null, and
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the
            // column. The finally block closes the cursor even when returning early.
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Return the request code associated with picking an image
     *
     * @return The request code if set with on of the constructors that permits to give the request code
     * or the default request cose if the constructor that doesn't needs a request code is used
     */
    public int getRequestCode() {
        return requestCode;
    }


    public String getImagePath() {
        return path;
    }



    /**
     * Hides whether a Fragment or an Activity starts the picker and supplies the Context.
     */
    private interface StartActivityCallback {
        void startActivityForResult(Intent intent, int requestCode) throws ActivityNotFoundException;
        Context getContext();
    }

    public interface OnImagePathAvailableListener {
        void onImagePathAvailable(String pathOrUri);
    }

    public enum PathType {
        FILE, URI
    }

}
