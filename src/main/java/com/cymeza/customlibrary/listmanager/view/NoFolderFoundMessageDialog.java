package com.cymeza.customlibrary.listmanager.view;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.obdatec.utility.android.graphics.AlertDialogWrapper;
import com.cymeza.customlibrary.graphics.MessageShowerDialog;
import com.cymeza.customlibrary.listmanager.model.NoFolderManager;

/**
 * Class that manages the text dialog that is shown when there no folder in the list, therefore the user is asked if a folder should be added to the data stored in this list.
 */
public class NoFolderFoundMessageDialog {
	
	private Activity mActivity;
	private MessageShowerDialog dialog;
	private NoFolderManager noFolderManager;
	
	/**
	 * Create a NoFolderFoundMessageDialog, with custom information which are specified using parameters mActivity and ids.<br>
	 * @param mActivity Activity which manages the operations of this dialog
	 * @param ids MessageDialogResourceIds, resource ids of the string to show on the dialog and also style and layout resource ids for the dialog appearance. If unsure of what can be defined on these resources, please look at MessageDialogResourceIds documentation.
	 * @param noFolderManager NoFolderManager. NoFolderFoundMessageDialog uses this class to execute operations when the yes button of this dialog is pressed.
	 */
	public NoFolderFoundMessageDialog(Activity mActivity, MessageDialogResourceIds ids, NoFolderManager noFolderManager) {
		String messageText = mActivity.getResources().getString(ids.htmlTextStringResourceID);
		// The markup becomes spans here; its links respond to taps only once
		// EnableLinkTextViewCallback sets the movement method.
		Spanned spannedText = Html.fromHtml(messageText);
		this.noFolderManager = noFolderManager;
		dialog = new MessageShowerDialog(mActivity, mActivity.getLayoutInflater(), ids.dialogLayoutResourceID, spannedText);
		dialog.setStyle(ids.styleResourceID);
		dialog.setModifyTextViewCallback(new EnableLinkTextViewCallback());
		dialog.setOnAfterYesButtonListener(new NoFolderClickListener());
		// Cancelling is switched off, so the dialog is meant to be answered with its buttons.
		dialog.setCancellable(false);
		this.mActivity = mActivity;
	}
	
	/**
	 * Shows the dialog
	 */
	public void showDialog() {
		// showDialog may be called from any thread; the dialog itself is always shown on the UI
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.showDialog();
			}
		});
	}
	
	/**
	 * Implementation of the ModifyTextViewCallback. The text view of the dialog is modified so the links in its text work properly.
	 */
	private class EnableLinkTextViewCallback implements MessageShowerDialog.ModifyTextViewCallback {
		@Override
		public void modifyTextView(TextView textView) {
			// Without a LinkMovementMethod, links in spanned text are drawn but taps on them do
			// nothing.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
	}
	
	/**
	 * Only the yes button is wired; it hands the no-folder case to NoFolderManager.
	 */
	private class NoFolderClickListener implements AlertDialogWrapper.OnAfterYesButtonListener {
		@Override
		public void onYesButtonPressed(AlertDialogWrapper adw) {
			noFolderManager.manageNoFolderFound();
		}
	}
	
}
