/*
 * Alert dialog that the user can turn off for good. At construction it reads a show flag from a
 * named SharedPreferences file under a given key, defaulting to true. The flag is written back
 * whenever the do-not-show checkbox changes or hideDialog is called. showDialog either shows the
 * dialog or, when it is turned off, notifies an optional listener instead. Subclasses fill the
 * rest of the layout through initOtherContentView.
 */
package com.cymeza.customlibrary.graphics;

import com.obdatec.utility.android.graphics.AlertDialogWrapper;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cymeza.customlibrary.R;

public abstract class DoNotShowAgainDialog extends AlertDialogWrapper {

    protected OnDoNotShowDialogListener onDoNotShowDialogListener;
    private String mSharedPref, mKey;

    private boolean mustBeShown = true;

    public void setOnDoNotShowDialogListener(OnDoNotShowDialogListener onDoNotShowDialogListener) {
        this.onDoNotShowDialogListener = onDoNotShowDialogListener;
    }

    public DoNotShowAgainDialog(Context context, LayoutInflater inflater, int resource, String sharedPref, String key) {
        super(context, inflater, resource);
        mSharedPref = sharedPref;
        mKey = key;
        // Read only once, here; writes made through other instances to the same file and key are
        // not seen until a new dialog is constructed.
        mustBeShown = mContext.getSharedPreferences(mSharedPref, Context.MODE_PRIVATE).getBoolean(mKey, true);
    }

    @Override
    protected View initContentView(View view) {

        // The checkbox is optional in the layout; without it, the dialog can only be turned off
        // through hideDialog.
        CheckBox doNotShowCheckBox = view.findViewById(R.id.do_not_show_checkbox);
        if (doNotShowCheckBox != null) {
            doNotShowCheckBox.setOnCheckedChangeListener(new OnDoNotShowCheckBox());
            doNotShowCheckBox.setText(R.string.do_not_show_again);
        }
        initOtherContentView(view);
        return view;
    }

    public boolean mustBeShown() {
        return mustBeShown;
    }

    /**
     * Passing true stores false under the key, so later dialogs built with the same file and key
     * skip showing. apply writes to disk asynchronously.
     */
    public void hideDialog(boolean hide) {
        mustBeShown = !hide;
        mContext.getSharedPreferences(mSharedPref, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(mKey, mustBeShown)
                .apply();
    }

    @Override
    public void showDialog() {
        if (mustBeShown) {
            super.showDialog();
        } else if (onDoNotShowDialogListener != null) {
            onDoNotShowDialogListener.onDoNotShow();
        }
    }

    protected abstract View initOtherContentView(View view);

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    private class OnDoNotShowCheckBox implements CheckBox.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The change is stored as soon as the box is toggled, before any dismissal, so
            // unchecking it again restores true.
            mustBeShown = !isChecked;
            mContext.getSharedPreferences(mSharedPref, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(mKey, !isChecked)
                    .apply();
        }
    }

    public interface OnDoNotShowDialogListener {

        void onDoNotShow();

    }
}
