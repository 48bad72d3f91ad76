/*
 * Compound view that inflates three text fields for minutes, seconds and centiseconds and draws
 * them in a font loaded from the app's assets. The constructor applies the styled attributes for
 * background, text size, colour and margins to all three fields in the same way. showTime formats
 * an AudioTime into the fields, and the first measure pass fixes each field's width so the layout
 * keeps its size as the digits change.
 */
package com.cymeza.playerlibrary.graphics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatec.utility.MyUtility;
import com.cymeza.customlibrary.R;
import com.obdatec.utility.AudioTime;

public class TimeShower extends LinearLayout {

    private TextView minutesView;
    private TextView secondsView;
    private TextView centSecondsView;

    private boolean firstMeasure = true;


    /**
     * Two-argument constructor so the view can be inflated from XML with its styled attributes.
     */
    public TimeShower(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.time_shower_layout, this, true);
        centSecondsView = findViewById(R.id.centiseconds);
        secondsView = findViewById(R.id.seconds);
        minutesView = findViewById(R.id.minutes);

        // createFromAsset throws if the font file is missing from the assets, so that file must
        // ship with the app.
        centSecondsView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/time_shower_font.ttf"));
        secondsView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/time_shower_font.ttf"));
        minutesView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/time_shower_font.ttf"));

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimeShower, 0, 0);
        Drawable backDrawable = a.getDrawable(R.styleable.TimeShower_number_background);
        if(backDrawable != null){
            centSecondsView.setBackground(backDrawable);
            secondsView.setBackground(backDrawable);
            minutesView.setBackground(backDrawable);
        }
        // When the attribute is absent, the size from the inflated layout is kept.
        float textSize = a.getDimensionPixelSize(R.styleable.TimeShower_text_size, (int)centSecondsView.getTextSize());
        centSecondsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        secondsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        minutesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int textColor = a.getColor(R.styleable.TimeShower_text_color, centSecondsView.getCurrentTextColor());
        centSecondsView.setTextColor(textColor);
        secondsView.setTextColor(textColor);
        minutesView.setTextColor(textColor);

        MarginLayoutParams margins = (MarginLayoutParams)centSecondsView.getLayoutParams();
        // Both margins read the text_hor_margin attribute; only their defaults differ, the left
        // and top margin of the centiseconds view.
        int hMargin = a.getDimensionPixelSize(R.styleable.TimeShower_text_hor_margin, margins.leftMargin);
        int vMargin = a.getDimensionPixelSize(R.styleable.TimeShower_text_hor_margin, margins.topMargin);
        margins.setMargins(hMargin, vMargin, hMargin, vMargin);
        ((MarginLayoutParams)secondsView.getLayoutParams()).setMargins(hMargin, vMargin, hMargin, vMargin);
        ((MarginLayoutParams)minutesView.getLayoutParams()).setMargins(hMargin, vMargin, hMargin, vMargin);

        // Recycled only after every attribute has been read.
        a.recycle();

    }

    /**
     * Each field gets two zero-padded digits plus a trailing space: a getMilliSeconds of 340 gives
     * "34 ", and hours 1 with minutes 2 gives "62 ", since hours are folded into the minutes.
     */
    public void showTime(AudioTime audioTime){
        //Show centiseconds
        String centiSec = MyUtility.getStringWithZeroPadding(audioTime.getMilliSeconds()/10, 2) + " ";
        String seconds = MyUtility.getStringWithZeroPadding(audioTime.getSeconds(), 2) + " ";
        centSecondsView.setText(centiSec);
        secondsView.setText(seconds);
        String minutes = MyUtility.getStringWithZeroPadding(audioTime.getHours()*60 + audioTime.getMinutes(), 2) + " ";
        minutesView.setText(minutes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so getMeasuredWidth holds this pass's values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setWidth pins each field at its first measured width for the life of the view, so later
        // wider text cannot make it grow.
        if(firstMeasure)
        {
            //Fix the widths at the first measure so they don't change with the digits
            firstMeasure = false;
            centSecondsView.setWidth(centSecondsView.getMeasuredWidth());
            secondsView.setWidth(secondsView.getMeasuredWidth());
            minutesView.setWidth(minutesView.getMeasuredWidth());
        }
    }
}
