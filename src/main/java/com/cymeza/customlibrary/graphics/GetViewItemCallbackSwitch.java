/*
 * Row callback for a switch row. getView inflates list_switch_item, sets the checked state from
 * the subclass's isChecked, then applies the text, both listeners and an optional text colour. The
 * three-argument constructor leaves the checked-change listener null.
 */
package com.cymeza.customlibrary.graphics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cymeza.customlibrary.R;

public abstract class GetViewItemCallbackSwitch implements CustomItemViewAdapter.GetViewItemCallback {

    private LayoutInflater mInflater;
    private String mButtonText;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private View.OnClickListener mOnClickListener;
    /**
     * 0 keeps the layout's text colour, so a fully transparent black cannot be set.
     */
    private int textColor = 0;

    public GetViewItemCallbackSwitch(LayoutInflater inflater, String s, View.OnClickListener onClickListener) {
        this(inflater, s, null, onClickListener);
    }

    public GetViewItemCallbackSwitch(LayoutInflater inflater, String s, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, View.OnClickListener onClickListener) {
        mInflater = inflater;
        mButtonText = s;
        mOnCheckedChangeListener = onCheckedChangeListener;
        mOnClickListener = onClickListener;
    }

    public GetViewItemCallbackSwitch setTextColor(int color) {
        textColor = color;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        View switchView = mInflater.inflate(R.layout.list_switch_item, null);

        Switch switchButton = switchView.findViewById(R.id.switch_button);
        // setChecked runs before the checked-change listener is attached, so setting the initial
        // state does not fire mOnCheckedChangeListener.
        switchButton.setChecked(isChecked());
        switchButton.setText(mButtonText);
        switchButton.setOnCheckedChangeListener(mOnCheckedChangeListener);
        switchButton.setOnClickListener(mOnClickListener);
        if (textColor != 0) {
            switchButton.setTextColor(textColor);
        }

        return switchView;
    }

    /**
     * Queried every time the row view is built, so the switch shows the state current at that
     * moment.
     */
    protected abstract boolean isChecked();

    @Override
    public boolean isClickable() {
        return false;
    }
}
