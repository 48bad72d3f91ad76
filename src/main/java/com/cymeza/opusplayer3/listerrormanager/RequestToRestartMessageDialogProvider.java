/*
 * Builds a confirmation dialog once, in the constructor. Its message comes from an HTML string
 * resource, and its text view is set up so links in that message can be tapped. Pressing the
 * positive button forwards to the supplied callback's onYesButtonPressed. Callers take the
 * prepared dialog from getMessageDialog and decide when to show it.
 */
package com.cymeza.opusplayer3.listerrormanager;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.graphics.AlertDialogWrapper;
import com.cymeza.customlibrary.graphics.MessageShowerDialog;
import com.cymeza.opusplayer3.OpusPlayerMainActivity;

public class RequestToRestartMessageDialogProvider {

    private MessageShowerDialog messageDialog;

    public RequestToRestartMessageDialogProvider(Context context, LayoutInflater layoutInflater,
                                                 OpusPlayerMainActivity.ConfigureListManagerFragmentCallBack callback) {
        // The layout comes from the library's R class, while the strings and style below come from
        // the app's own R class, which is why those are fully qualified.
        messageDialog = new MessageShowerDialog(context, layoutInflater,
                R.layout.text_view, getMessage(context));
        messageDialog.setPositiveButtonString(context.getString(com.cymeza.opusplayer3.R.string.request_to_restart_button_text));
        messageDialog.setNegativeButtonString(context.getString(com.cymeza.opusplayer3.R.string.request_to_restart_cancel_button_text));
        messageDialog.setOnAfterYesButtonListener(new RestartResearchOnAfterYesButtonListener(callback));
        messageDialog.setModifyTextViewCallback(new EnableLinkTextViewCallback());
        messageDialog.setStyle(com.cymeza.opusplayer3.R.style.ConfirmDialogTheme);
        // The dialog is configured as not cancellable, so the user is meant to leave it through
        // one of the two buttons.
        messageDialog.setCancellable(false);
    }

    private Spanned getMessage(Context context) {
        String resultString = context.getResources()
                .getString(com.cymeza.opusplayer3.R.string.request_to_restart_research_message);
        return Html.fromHtml(resultString);
    }

    public MessageShowerDialog getMessageDialog() {
        return messageDialog;
    }

    /**
     * Static, so it holds only the callback and no reference to the provider. The dialog wrapper
     * argument is ignored; the press is simply forwarded.
     */
    private static class RestartResearchOnAfterYesButtonListener implements AlertDialogWrapper.OnAfterYesButtonListener {

        private OpusPlayerMainActivity.ConfigureListManagerFragmentCallBack callback;

        public RestartResearchOnAfterYesButtonListener(OpusPlayerMainActivity.ConfigureListManagerFragmentCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onYesButtonPressed(AlertDialogWrapper alertDialogWrapper) {
            callback.onYesButtonPressed();
        }
    }

    /**
     * Without LinkMovementMethod, the link spans produced by Html.fromHtml would be drawn but
     * would not respond to taps.
     */
    private static class EnableLinkTextViewCallback implements MessageShowerDialog.ModifyTextViewCallback {

        @Override
        public void modifyTextView(TextView textView) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
