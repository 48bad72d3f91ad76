/*
 * Layout widget that shows a message next to an image that spins while the widget is visible. The
 * attribute-set constructor inflates loading_message_layout into itself and reads the image,
 * message and text colour from the LoadingMessage styleable. show and hide toggle visibility and
 * start or clear the rotation.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.cymeza.customlibrary.R;

public class LoadingMessage extends LinearLayoutCompat {

    private ImageView rotatingImage;
    private TextView messageView;
    private Animation animation;

    /**
     * Nothing is inflated here, so both child views and animation stay null; setMessage then does
     * nothing, and show and hide only change visibility.
     */
    public LoadingMessage(Context context) {
        super(context);
    }

    public LoadingMessage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.loading_message_layout, this, true);

        rotatingImage = findViewById(R.id.loading_message_rotating_image);
        messageView = findViewById(R.id.loading_message);

        // Passes no default style attribute and no default style resource.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.LoadingMessage, 0,0);

        Drawable imageResource = typedArray.getDrawable(R.styleable.LoadingMessage_loading_message_rotating_image);
        if (imageResource != null) {
            // The drawable is set as the background, not as the image source. The animation is
            // created only when a drawable is given; otherwise the image never rotates.
            rotatingImage.setBackground(imageResource);
            animation = AnimationUtils.loadAnimation(context, R.anim.loading_message_rotation);
            Interpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            // Rotation starts at construction only if the view is VISIBLE at that point; otherwise
            // it starts on the first show.
            int visibility = getVisibility();
            if (visibility == View.VISIBLE) {
                rotatingImage.startAnimation(animation);
            }
        }

        String message = typedArray.getString(R.styleable.LoadingMessage_loading_message_message);
        if (message != null) {
            messageView.setText(message);
        }

        // Falls back to the inflated TextView's current colour when the attribute is absent.
        messageView.setTextColor(typedArray.getColor(R.styleable.LoadingMessage_loading_message_text_color, messageView.getCurrentTextColor()));
        // TypedArray must be recycled after use, so values are read before this call.
        typedArray.recycle();
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void show() {
        // Becomes visible first, then starts the rotation; hide does the reverse, clearing the
        // animation before setting GONE.
        super.setVisibility(View.VISIBLE);
        if (animation != null) {
            rotatingImage.startAnimation(animation);
        }
    }

    public void hide() {
        if (animation != null) {
            rotatingImage.clearAnimation();
        }
        super.setVisibility(View.GONE);
    }

}
