/*
 * Supplies the two image-drawing hooks of Audio2VideoSharerUI by loading the picture through
 * Glide, bound to the stored context, either from a file path or from a drawable resource ID.
 */
package com.cymeza.glidedependentlibrary.graphics;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cymeza.customlibrary.graphics.Audio2VideoSharerUI;

public class GlideAudio2VideoSharerUI extends Audio2VideoSharerUI {

    public GlideAudio2VideoSharerUI(Context context, ImageView playIconView, Button shareButton, Button backToLastActivityButton) {
        super(context, playIconView, shareButton, backToLastActivityButton);
    }

    @Override
    protected void updateImageView(ImageView imageView, String path) {
        Glide.with(mContext)
                .load(path)
                .into(imageView);
    }

    @Override
    protected void updateImageView(ImageView imageView, int resourceID) {
        // Boxing the ID selects Glide's Integer overload, which treats the value as a drawable
        // resource ID.
        Glide.with(mContext)
                .load(Integer.valueOf(resourceID))
                .into(imageView);
    }
}
