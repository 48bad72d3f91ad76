/*
 * Abstract, non-cancellable consent dialog whose message comes either from a String or a Spanned,
 * or from the layout itself with the custom-layout constructor. Its Yes and No buttons each
 * request dismissal and then call the matching abstract hook, which subclasses implement. Every
 * dismissal, whichever way it happens, runs hideDialog(true) and then the optional
 * OnDismissDialogListener.
 */
package com.cymeza.opusplayer3.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymeza.customlibrary.graphics.DoNotShowAgainDialog;
import com.cymeza.opusplayer3.R;

public abstract class PartnersConsentDialog extends DoNotShowAgainDialog {

    /**
     * At most one of the two message fields is set, depending on the constructor. The
     * custom-layout constructor sets neither, leaving the TextView's layout text in place.
     */
    private Spanned spannableMessage;
    private String stringMessage;

    private OnDismissDialogListener onDismissDialogListener;

    /**
     * Read only when the dialog is dismissed, so it can be set at any time before that.
     */
    public void setOnDismissDialogListener(OnDismissDialogListener onDialogDismissed) {
        this.onDismissDialogListener = onDialogDismissed;
    }

    public PartnersConsentDialog(Context context, LayoutInflater layoutInflater,
                                 String title, String doNotShowAgainText, String spannableMessage) {
        super(context, layoutInflater, R.layout.dialog_consent, title, doNotShowAgainText);
        super.setCancellable(false);
        this.stringMessage = spannableMessage;
        // Runs after the message field is assigned, and in every constructor, so the dismiss
        // listener and style are always installed.
        initDialog();
    }


    public PartnersConsentDialog(Context context, LayoutInflater layoutInflater,
                                 String title, String doNotShowAgainText, Spanned spannableMessage) {
        super(context, layoutInflater, R.layout.dialog_consent, title, doNotShowAgainText);
        super.setCancellable(false);
        this.spannableMessage = spannableMessage;
        initDialog();
    }


    public PartnersConsentDialog(Context context, LayoutInflater layoutInflater,
                                 int customLayoutResId, String title, String doNotShowAgainText) {
        super(context, layoutInflater, customLayoutResId,title, doNotShowAgainText);
        super.setCancellable(false);
        initDialog();
    }


    private void initDialog() {
        setOnDismissListener(new DoNotShowAgainDismissListener());
        this.setStyle(R.style.ConfirmDialogTheme);
    }



    @Override
    protected View initOtherContentView(View contentView) {
        // A custom layout must contain one_time_message, negate_consent and ok_button, or these
        // lookups return null and the calls on them fail.
        TextView message = contentView.findViewById(R.id.one_time_message);
        // A non-empty String wins. An empty String falls through to spannableMessage, which the
        // String constructor leaves null, so the layout's text remains.
        if (stringMessage != null && !"".equals(stringMessage)) {
            message.setText(stringMessage);
        } else if (spannableMessage != null){
            message.setText(spannableMessage);
        }
        // Makes any link spans in the message respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        Button negateConsent = contentView.findViewById(R.id.negate_consent);
        negateConsent.setOnClickListener(new OnNoButton());
        Button okButton = contentView.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new OnYesButton());
        return contentView;
    }


    protected abstract void onConfirmConsent();

    protected abstract void onDenyConsent();




    private class OnYesButton implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Dismissal is requested before the subclass hook runs. The No button follows the same
            // order.
            dismissDialog();
            onConfirmConsent();
        }
    }

    private class OnNoButton implements View.OnClickListener  {
        @Override
        public void onClick(View view) {
            dismissDialog();
            onDenyConsent();
        }
    }


    private class DoNotShowAgainDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Runs for every dismissal, by either button or otherwise, before the optional
            // listener.
            hideDialog(true);
            if (onDismissDialogListener != null) {
                onDismissDialogListener.onDismiss();
            }
        }
    }



    public interface OnDismissDialogListener {
        void onDismiss();
    }
}
