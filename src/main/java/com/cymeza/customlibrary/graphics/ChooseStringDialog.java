/*
 * Shows a dialog with one text field, prefilled with an optional initial string. Yes passes the
 * typed text to a listener and no calls another listener. The title and button labels default to
 * string resources loaded in the constructor, and setTitle can replace the title afterwards.
 * showDialog builds a new dialog and a new EditText each time it is called.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.cymeza.customlibrary.R;

public class ChooseStringDialog {

    protected EditText input;
    protected String title;
    protected String yesString;
    protected String noString;
    protected OnAfterYesButtonListener afterYesListener;
    protected OnAfterNoButtonListener afterNoListener;
    protected Context mContext;
    protected int mIconID = 0;
    protected int mStyleID = 0;
    protected String initialString;

    /**
     * initStrings reads mContext, so the context must be assigned before it.
     */
    public ChooseStringDialog(Context c, String initialString) {
        mContext = c;
        initStrings();
        this.initialString = initialString;
    }

    public void setOnAfterYesButtonListener(OnAfterYesButtonListener listener) {
        this.afterYesListener = listener;
    }

    public void setOnAfterNoButtonListener(OnAfterNoButtonListener listener) {
        this.afterNoListener = listener;
    }

    public ChooseStringDialog(Context c) {
        this(c,null);
    }


    public void setStyle(int style) {
        mStyleID = style;
    }

    public void setIcon(int iconID) {
        mIconID = iconID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showDialog() {
        //maintain the correct order!
        AlertDialog.Builder builder;
        if (mStyleID != 0) {
            builder = new AlertDialog.Builder(mContext, mStyleID);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        if (mIconID != 0) {
            builder.setIcon(mIconID);
        }
        // A new EditText is created on each show, so any text typed in an earlier dialog is
        // discarded and the initial string is applied again.
        initEditText(initialString);
        builder.setTitle(title)
                .setView(input)
                .setPositiveButton(yesString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (afterYesListener != null) {
                            // The text is read at click time from the field currently in the
                            // dialog.
                            afterYesListener.onYesButtonPressed(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(noString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (afterNoListener != null) {
                            afterNoListener.onNoButtonPressed();
                        }
                    }
                })
                .create()
                .show();
        try {
            // Margins are set after show because a new EditText has no layout params until the
            // dialog attaches it. The cast assumes a FrameLayout parent, and any failure is only
            // logged, leaving the dialog shown without margins. setMargins takes pixel values.
            FrameLayout.LayoutParams layParam = (FrameLayout.LayoutParams) input.getLayoutParams();
            layParam.setMargins(3, 0, 3, 0);
            input.setLayoutParams(layParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStrings() {
        title = mContext.getResources().getString(R.string.choose_string_title);
        yesString = mContext.getResources().getString(R.string.ok_string_upper);
        noString = mContext.getResources().getString(R.string.back_string_upper);
    }

    private void initEditText(String str) {
        input = new EditText(mContext);
        // A null string leaves the field empty.
        if (str != null) {
            input.setText(str);
        }
    }

    public interface OnAfterYesButtonListener {
        void onYesButtonPressed(String newString);
    }

    public interface OnAfterNoButtonListener {
        void onNoButtonPressed();
    }
}
