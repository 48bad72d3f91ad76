/*
 * Displays a single image loaded by Glide from the path extra, with an optional title, and closes
 * on a tap on the root, title or image. onCreate reads the extras set by ImageShowAction; with no
 * path it finishes at once without setting a layout. When the lock flag is set, orientation is
 * locked in onCreate and onResume and released in onPause, so the lock holds only while the
 * activity is in the foreground.
 */
package com.cymeza.glidedependentlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obdatec.utility.MyUtility;

public class ImageShowerDialogActivity extends AppCompatActivity {

    private boolean isScreenOrientationLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String imagePath = intent.getStringExtra(getResources().getString(R.string.image_shower_dialog_image_path));
        String title = intent.getStringExtra(getResources().getString(R.string.image_shower_dialog_title));
        // Defaults to false when the extra is absent, leaving orientation free.
        isScreenOrientationLocked = intent.getBooleanExtra(getResources().getString(R.string.image_shower_dialog_lock_screen), false);

        if (isScreenOrientationLocked) {
            lockScreenOrientation(true);
        }

        if (imagePath != null) {
            setContentView(R.layout.image_shower_dialog_activity_layout);

            findViewById(R.id.im_sh_activity_root_view).setOnClickListener(new FinishClickListener());

            TextView titleView = findViewById(R.id.im_sh_activity_title);
            if (title != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                titleView.setOnClickListener(new FinishClickListener());
            } else {
                // The hidden title still gets a listener, though a GONE view receives no taps.
                titleView.setVisibility(View.GONE);
                titleView.setOnClickListener(new FinishClickListener());
            }

            ImageView imageView = findViewById(R.id.im_sh_activity_image);
            imageView.setOnClickListener(new FinishClickListener());
            Glide.with(this).load(imagePath).into(imageView);
        } else {
            finish();
        }

    }

    /**
     * Shared by every tap target, so any click ends the activity.
     */
    private class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * True locks and false releases. An IllegalStateException from either call is printed and
     * ignored, so a failed lock does not stop the viewer.
     */
    private void lockScreenOrientation(boolean lockScreen) {
        if (lockScreen) {
            try {
                MyUtility.lockOrientation(this);
            } catch (IllegalStateException e){
                e.printStackTrace();
            }
        } else {
            try {
                MyUtility.releaseOrientation(this);
            } catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reacquire the orientation lock released in onPause.
        if (isScreenOrientationLocked) {
            lockScreenOrientation(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Release the orientation lock if it was requested when the activity was started.
        if (isScreenOrientationLocked) {
            lockScreenOrientation(false);
        }
    }
}
