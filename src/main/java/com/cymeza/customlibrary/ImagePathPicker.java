package com.cymeza.customlibrary;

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

/**
 * The class that can be used to select an image from the device storage.
 * After the image has been selected, in the onActivityResult callback,
 * the method {@link #onActivityResult} must be called.
 * In order to use it, a reference to the calling Activity and a request code must be provided
 * to the constructor
 */

public class ImagePathPicker implements PermissionChainObject {

    /**
     * The two possible return type of the selected image path
     */

    public static enum PathType{
        /**
         * The image is returned as full path
         */

        FILE,

        /**
         * The image is returned as URI
         */

        URI
    }


    private Activity activity;
    private StartActivityCallback startActivityCallback;
    private int requestCode;
    private String path;
    private PathType pathType;
    private boolean onResumeDone = true;
    /**
     * Shared by every instance: only the picker that launched the most recent pick matches it, so
     * the other pickers' onResume calls leave the orientation alone.
     */
    private static int currentRequestCode;
    private boolean onlyImage = false;

    public PermissionChainElement getPermissionChainElement() {
        return chainElement;
    }

    public void setPermissionChainElement(PermissionChainElement chainElement){
        if (chainElement != null) {
            this.chainElement = chainElement;
        }
    }

    private PermissionChainElement chainElement = new PermissionChainElement();

    /**
     * Instantiate a new image picker
     * @param activity reference to the calling Activity (needed to call startActivityForResult method)
     * @param requestCode the request sent to startActivityForResult method
     * @param pathType the return type of the selected image path
     */

    public ImagePathPicker(Activity activity, int requestCode, PathType pathType){
        this.activity = activity;
        this.requestCode = requestCode;
        this.pathType = pathType;
        this.startActivityCallback = new StartActivityCallback() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public Context getContext() {
                return activity;
            }
        };
    }

    /**
     * Instantiate a new image picker
     * @param fragment reference to the calling Fragment (needed to call startActivityForResult method)
     * @param requestCode the request sent to startActivityForResult method
     * @param pathType the return type of the selected image path
     */

    public ImagePathPicker(Fragment fragment, int requestCode, PathType pathType){
        this.activity = fragment.getActivity();
        this.requestCode = requestCode;
        this.pathType = pathType;
        this.startActivityCallback = new StartActivityCallback() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                fragment.startActivityForResult(intent, requestCode);
            }

            @Override
            public Context getContext() {
                return fragment.getActivity();
            }
        };
    }

    /**
     * Set if only the images can be selected or images, videos and gifs
     * @param onlyImage true to pick only images and false to pick also videos and gifs
     */

    public void pickOnlyImage(boolean onlyImage) {
        this.onlyImage = onlyImage;
    }

    /**
     * Start an activity in order to select an image from the device storage
     * The selected image FULL PATH or URI can be got from the callback onActivityResult
     * method by calling the method {@link #onActivityResult}
     */

    public void pickImagePath(){

        // Marks this instance as the one that launched the pick, so only its onResume releases the
        // orientation lock.
        currentRequestCode = requestCode;

        // The same permission condition guards the lock here and the releases in onActivityResult
        // and onResume, so locks and releases stay paired.
        if (chainElement.hasPermission() || chainElement.requestPermission()){
            try {
                // A failed lock is only logged; the picker is still launched.
                MyUtility.lockOrientation(activity);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (onlyImage){
                intent.setAction(MediaStore.ACTION_PICK_IMAGES);
                intent.setType("image/*");
            } else {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            }
        } else {
            if (onlyImage){
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        }
        // Cleared before launching so that onResume, on return, knows a pick was in progress even
        // if no result arrives.
        onResumeDone = false;
        // setFlags replaces any flags already on the intent.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityCallback.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e){
            e.printStackTrace();
            Toast.makeText(activity, "Can't find app for picking an image", Toast.LENGTH_LONG).show();
        }
    }

    private interface StartActivityCallback {
        void startActivityForResult(Intent intent, int requestCode) throws ActivityNotFoundException;
        Context getContext();
    }

    /**
     * Method that must be called in onActivityResult
     * @param reqCode the reqCode argument of onActivityResult method
     * @param resultCode the resultCode argument of onActivityResult method
     * @param data the data argument of onActivityResult method
     * @return the FULL PATH or URI of the selected image (depending on the argument passed
     * to the constructor). null if a problem occurred
     * @see PathType
     * @throws IllegalArgumentException it can be thrown when the path column of the
     * selected image cannot be found
     */

    public String onActivityResult(int reqCode, int resultCode, Intent data) throws IllegalArgumentException{

        // The orientation is released for a matching request code whether or not an image was
        // picked.
        if ((chainElement.hasPermission() || chainElement.requestPermission()) && requestCode == reqCode) {
            MyUtility.releaseOrientation(activity);
        }

        String result = null;
        // path is updated only on RESULT_OK with this picker's code; otherwise null is returned
        // and path keeps its earlier value.
        if (resultCode == Activity.RESULT_OK && requestCode == reqCode) {
            Uri selectedImage = data.getData();
            if (pathType == PathType.URI){
                result = selectedImage.toString();
            } else if (pathType == PathType.FILE){
                // FILE mode reads the MediaStore DATA column and returns null when the resolver
                // gives no cursor.
                result = getRealPathFromURI(startActivityCallback.getContext(), selectedImage);
            }
            this.path = result;
        }

        return result;
    }

    /**
     * Must be forwarded from the host's onResume. onResumeDone makes the release happen at most
     * once per pick.
     */
    public void onResume(){

        // The user can get back here without having selected an image,
        // so the orientation lock is released here as well

        if (!onResumeDone && currentRequestCode == requestCode){

            onResumeDone = true;

            if (chainElement.hasPermission() || chainElement.requestPermission()) {
                MyUtility.releaseOrientation(activity);
            }
        }
    }

    /**
     * Helper method that get the full path from the URI
     * @param context the calling context
     * @param contentUri the URI from which to get the full path
     * @return the full path
     */

    public static String getRealPathFromURI(Context context, Uri contentUri) throws IllegalArgumentException {
        // Queries only the DATA column. Returns null when no cursor is returned, and throws
        // IllegalArgumentException when the column is absent. The cursor is closed on every path.
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if (cursor == null){
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * returns the image path of the selected image, or null if no image has been selected yet
     * through the method {@link #onActivityResult}
     * @return the image path of the selected image
     */

    public String getImagePath(){
        return path;
    }

    /**
     * get the request code passed to the startActivityForResult method
     * @return the request code passed to the startActivityForResult method
     */

    public int getRequestCode() {
        return requestCode;
    }
}
