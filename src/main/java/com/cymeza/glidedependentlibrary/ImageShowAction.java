/*
 * Starts the image viewer activity for a file path. The path, an optional title and an
 * orientation-lock flag are passed as extras keyed by string resources. The overloads chain down
 * to the four-argument form, with title defaulting to null and the lock to false.
 */
package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.content.Intent;

public class ImageShowAction {

    public static void showImageInADialog(Activity callingActivity, String absolutePath) {
        showImageInADialog(callingActivity, absolutePath, null);
    }

    public static void showImageInADialog(Activity callingActivity, String absolutePath, String title) {
        showImageInADialog(callingActivity, absolutePath, title, false);
    }

    public static void showImageInADialog(Activity callingActivity, String absolutePath, String title, boolean lockOrientation) {
        Intent mainIntent = callingActivity.getIntent();
        if (mainIntent == null) {
            mainIntent = new Intent();
        }
        // Before launching, marks the caller's own intent with a true flag under a resource key. A
        // missing intent is replaced with an empty one so the flag can still be stored.
        mainIntent.putExtra(callingActivity.getResources().getString(com.cymeza.customlibrary.R.string.starting_act_from_app), true);
        callingActivity.setIntent(mainIntent);

        Intent intent = new Intent(callingActivity, ImageShowerDialogActivity.class);
        intent.putExtra(callingActivity.getResources().getString(R.string.image_shower_dialog_image_path), absolutePath);
        if (title != null) {
            intent.putExtra(callingActivity.getResources().getString(R.string.image_shower_dialog_title), title);
        }
        intent.putExtra(callingActivity.getResources().getString(R.string.image_shower_dialog_lock_screen), lockOrientation);
        callingActivity.startActivity(intent);
    }

}
