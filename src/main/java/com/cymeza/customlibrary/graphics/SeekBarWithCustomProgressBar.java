/*
 * Draws a seek bar whose track can be built from two styled drawables: a background layer and a
 * fill layer wrapped in a horizontal clip. The constructor puts them into a layered progress
 * drawable. Each draw then sets the clip level from progress and max, so only the filled share of
 * the fill shows. An optional callback can paint on the canvas before the bar, and a separate
 * getter rescales raw progress for thumb offset and padding.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import com.cymeza.customlibrary.R;

public class SeekBarWithCustomProgressBar extends SeekBar {

    /**
     * Slot of the clip layer; the constructor writes it and onDraw reads the same slot, so both
     * must agree.
     */
    public static int INDEX_CLIP_DRAWABLE = 1;

    private AdditionalEffectCallback additionalEffectCallback;

    public void setAdditionalEffectCallback(AdditionalEffectCallback additionalEffectCallback) {
        this.additionalEffectCallback = additionalEffectCallback;
    }

    public interface AdditionalEffectCallback {
        public void onAdditionalDraw(SeekBarWithCustomProgressBar seekBarWithCustomProgressBar, Canvas canvas);
    }
    
    public SeekBarWithCustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attrsArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SeekBarWithCustomProgressBar,
                0, 0);

        Drawable backgroundColor = attrsArray.getDrawable(R.styleable.SeekBarWithCustomProgressBar_progress_bar_background);
        Drawable progressFillColor = attrsArray.getDrawable(R.styleable.SeekBarWithCustomProgressBar_progress_bar_progress_fill);
        // Both attributes are required; if either is missing, the inherited progress drawable is
        // kept.
        if (backgroundColor != null && progressFillColor != null) {
            Drawable layers[] = new Drawable[2];
            layers[0] = backgroundColor;
            // The clip sits in the higher slot so the layered drawable paints it over the
            // background.
            layers[INDEX_CLIP_DRAWABLE] = new ClipDrawable(
                    progressFillColor,
                    Gravity.START,
                    ClipDrawable.HORIZONTAL
            );
            // Clip levels run from 0 to 10000: progress 25 of max 100 gives 2500, which shows the
            // left quarter of the fill.
            layers[INDEX_CLIP_DRAWABLE].setLevel((int)(((double) getProgress() / (double) getMax()) * 10000));
            LayerDrawable layerDraw = new LayerDrawable(layers);
            super.setProgressDrawable(layerDraw);
        }

        attrsArray.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        /*** Update Progress before draw ***/
        Drawable progressDrawable = super.getProgressDrawable();
        if(progressDrawable != null && progressDrawable instanceof LayerDrawable){
            LayerDrawable drawable = (LayerDrawable) progressDrawable;
            Drawable clipDrawable = null;
            // Only a drawable with at least two layers and a clip in the expected slot is updated;
            // any other drawable is drawn as it is.
            if (drawable.getNumberOfLayers() >= 2)
                clipDrawable = drawable.getDrawable(INDEX_CLIP_DRAWABLE);
            if(clipDrawable != null && clipDrawable instanceof ClipDrawable){
                clipDrawable.setLevel((int)(((double) getProgress() / (double) getMax()) * 10000));
            };
        }
        /*** Additional Effects Callback ***/
        if (additionalEffectCallback != null) {
            // Runs before the inherited drawing, so whatever the callback paints lies under the
            // bar and thumb.
            additionalEffectCallback.onAdditionalDraw(this, canvas);
        }
        /*** To display what we want on the seekbar ***/
        super.onDraw(canvas);
    }

    //Correct getProgress implementation with padding and thumb considered.
    public synchronized int myGetProgress() {
        // Maps raw progress onto the track between the thumb offsets. Example with
        // getThumbOffset() -10, track width 200 and max 100: progress below 5 returns 0 and
        // above 95 returns 100. Progress 50 gives round(50*200/180 - 1000/180) = 50.
        int progress = super.getProgress();
        int thumboffset = -getThumbOffset();
        int range = getWidth() - getPaddingLeft() - getPaddingRight();
        int max= getMax();
        // Offset in progress-times-pixels; dividing by the track width turns it into progress
        // units, 5 in the example above.
        float x_offset = thumboffset*max;

        if(progress < Math.round(x_offset/range)){
            return 0;
        }else{
            if(progress > Math.round((range-thumboffset)*max/(float)range)){
                return max;
            }else{
                // The branches meet at the thresholds: with the example numbers, progress 5 maps
                // to about 0 and 95 to about 100, so the result climbs smoothly across the middle.
                float magic_offset = x_offset/(range-(2*thumboffset));
                return Math.round(((progress*range)/(float)(range-(2*thumboffset)))-(magic_offset));
            }
        }
    }
}
