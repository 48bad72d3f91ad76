/*
 * Row callback that inflates a list_button_item layout and sets the button's text, click listener
 * and optional text colour. The row itself reports as not clickable, so the adapter disables the
 * list row while the button handles its own clicks.
 */
package com.cymeza.customlibrary.graphics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cymeza.customlibrary.R;

public class GetViewItemCallbackButton implements CustomItemViewAdapter.GetViewItemCallback {

    private LayoutInflater mInflater;
    private String mButtonText;
    private View.OnClickListener mOnClickListener;
    /**
     * 0 means no colour was chosen and the layout's colour is kept. Since 0 is also fully
     * transparent black, that colour cannot be applied through setTextColor.
     */
    private int textColor = 0;

    public GetViewItemCallbackButton(LayoutInflater inflater, String s, View.OnClickListener onClickListener) {
        mInflater = inflater;
        mButtonText = s;
        mOnClickListener = onClickListener;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GetViewItemCallbackButton setTextColor(int color) {
        textColor = color;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        View headerView = mInflater.inflate(R.layout.list_button_item, null);

        Button button = headerView.findViewById(R.id.button);
        button.setText(mButtonText);
        button.setOnClickListener(mOnClickListener);
        if (textColor != 0) {
            button.setTextColor(textColor);
        }

        return headerView;
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
