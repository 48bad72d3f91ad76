/*
 * Keeps an image view and two buttons in sync with a SharerManager that is being observed. When
 * the manager notifies, update() rebinds both buttons to that manager: share starts the share
 * process and choose-image asks for a new image. It then redraws the image either from a resource
 * id or from a file path. Subclasses decide how each of those two image sources is loaded into the
 * view.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

public abstract class Audio2VideoSharerUI implements Observer {

    protected Context mContext;
    private ImageView mVideoImage;
    private Button mShareButton;
    private Button mChooseImageButton;

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from any Observable that is not a SharerManager are ignored.
        if (o instanceof SharerManager) {
            updateViews((SharerManager) o);
        }
    }

    public Audio2VideoSharerUI(Context context, ImageView videoImageToSetup, Button shareButtonToSetup, Button chooseImageButtonToSetup) {
        mContext = context;
        mVideoImage = videoImageToSetup;
        mShareButton = shareButtonToSetup;
        mChooseImageButton = chooseImageButtonToSetup;
    }

    protected abstract void updateImageView(ImageView imageView, String path);
    protected abstract void updateImageView(ImageView imageView, int imageID);

    public interface SharerManager {
        void changeImage();
        void startShareProcess();
        int getImageId();
        String getImagePath();
    }

    private void updateViews(SharerManager sharerManager) {
        // New listeners are created on every update, replacing the ones bound to any earlier
        // manager.
        mShareButton.setOnClickListener(new ShareClickListener(sharerManager));
        mChooseImageButton.setOnClickListener(new ChooseImageListener(sharerManager));
        // An image id of 0 means no resource is set, so the path is used; any non-zero id takes
        // precedence over the path.
        if (sharerManager.getImageId() == 0) {
            updateImageView(mVideoImage, sharerManager.getImagePath());
        } else {
            updateImageView(mVideoImage, sharerManager.getImageId());
        }
    }

    private class ChooseImageListener implements View.OnClickListener {
        private SharerManager mSharerManager;

        public ChooseImageListener(SharerManager mSharerManager) {
            this.mSharerManager = mSharerManager;
        }

        @Override
        public void onClick(View view) {
            // The null check covers a listener built with a null manager; clicking it then does
            // nothing.
            if (mSharerManager != null) {
                mSharerManager.changeImage();
            }
        }
    }

    private class ShareClickListener implements View.OnClickListener {
        private SharerManager mSharerManager;

        public ShareClickListener(SharerManager mSharerManager) {
            this.mSharerManager = mSharerManager;
        }

        @Override
        public void onClick(View view) {
            if (mSharerManager != null) {
                mSharerManager.startShareProcess();
            }
        }
    }
}
