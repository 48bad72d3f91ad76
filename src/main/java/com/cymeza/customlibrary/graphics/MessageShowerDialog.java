/*
 * Alert dialog that shows either a plain or a styled text message in the text_view of its layout,
 * with an OK label on the positive button. An optional callback can adjust the TextView after the
 * text is set.
 */
package com.cymeza.customlibrary.graphics;

import com.obdatec.utility.android.graphics.AlertDialogWrapper;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cymeza.customlibrary.R;

public class MessageShowerDialog extends AlertDialogWrapper {

    protected String mMessage;
    protected Spanned mMessageSpanned;
    protected ModifyTextViewCallback modifyTextViewCallback;

    public void setModifyTextViewCallback(ModifyTextViewCallback modifyTextViewCallback) {
        this.modifyTextViewCallback = modifyTextViewCallback;
    }

    public MessageShowerDialog(Context context, LayoutInflater inflater, int contentViewId, String message) {
        super(context, inflater, contentViewId);
        super.setPositiveButtonString(context.getString(R.string.ok_string_upper));
        // Each constructor fills only one of the two message fields; the other stays null.
        mMessage = message;
    }

    public MessageShowerDialog(Context context, LayoutInflater inflater, int contentViewId, Spanned message) {
        super(context, inflater, contentViewId);
        super.setPositiveButtonString(context.getString(R.string.ok_string_upper));
        mMessageSpanned = message;
    }

    /**
     * mMessage takes priority over mMessageSpanned in initContentView, so setting a String hides
     * any Spanned. setMessage((String) null) lets the Spanned show again.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMessage(Spanned message) {
        mMessageSpanned = message;
    }

    @Override
    protected View initContentView(View contentView) {
        TextView message = contentView.findViewById(R.id.text_view);
        // Shows the plain text first, else the styled text, else an empty string; when both are
        // set, the plain text is shown.
        message.setText(mMessage != null ? mMessage : (mMessageSpanned != null ? mMessageSpanned : ""));
        if (modifyTextViewCallback != null) {
            // Runs after setText, so the callback can override the text, its style or its movement
            // method.
            modifyTextViewCallback.modifyTextView(message);
        }
        return contentView;
    }

    public interface ModifyTextViewCallback {
        void modifyTextView(TextView messageTextView);
    }
}
