/*
 * Dialog that can be turned off and shows a scrollable text message with an OK button. The short
 * constructor uses the library's one_time_message_dialog layout. Pressing OK dismisses the dialog
 * first and then calls an optional click listener.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymeza.customlibrary.R;

public class DoNotShowAgainMessageDialog extends DoNotShowAgainDialog {

    protected String mMessage;

    protected View.OnClickListener onOkButtonClickListener;

    public void setOnOkButtonClickListener(View.OnClickListener onOkButtonClickListener) {
        this.onOkButtonClickListener = onOkButtonClickListener;
    }

    public DoNotShowAgainMessageDialog(Context context, LayoutInflater inflater, String sharedPref, String key, String message) {
        this(context, inflater, R.layout.one_time_message_dialog, sharedPref, key, message);
    }

    public DoNotShowAgainMessageDialog(Context context, LayoutInflater inflater, int layoutResource, String sharedPref, String key, String message) {
        super(context, inflater, layoutResource, sharedPref, key);
        mMessage = message;
    }

    @Override
    protected View initOtherContentView(View contentView) {
        // A layout passed to the longer constructor must contain both an ok_button and a
        // one_time_message view; if either is missing, a NullPointerException is thrown here.
        Button okButton = contentView.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new OkButtonClickListener());
        TextView messageTextView = contentView.findViewById(R.id.one_time_message);
        messageTextView.setText(mMessage);
        // ScrollingMovementMethod lets a message longer than the TextView scroll inside it.
        messageTextView.setMovementMethod(new ScrollingMovementMethod());
        return contentView;

    }

    private class OkButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // dismissDialog runs before the caller's listener, and the listener is skipped when it
            // is null.
            dismissDialog();
            if (onOkButtonClickListener != null) {
                onOkButtonClickListener.onClick(v);
            }
        }
    }
}
