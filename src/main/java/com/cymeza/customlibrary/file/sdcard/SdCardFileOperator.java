/*
 * Gives subclasses access to files on a removable card through a storage access tree URI, and
 * keeps that URI in treeUri once it is known. SDCardUriManager holds the stored grant and the card
 * path. pickTreeUri asks the manager for the URI and routes the answer through
 * DelegateOnUriPickedListener, which fills treeUri before calling the caller back.
 * checkTreeUriAndDoOperation is the entry point for operations: it runs the callback at once when
 * treeUri is set, loads a stored URI otherwise, and shows MessageDialog when there is neither.
 * getFastDocument and getFileDocument then turn a file path under the card into a DocumentFile,
 * the first by building the URI string and the second by walking the tree.
 */
package com.cymeza.customlibrary.file.sdcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.file.storageaccess.TreeUriManager;
import com.obdatec.utility.android.graphics.AlertDialogWrapper;

import java.io.File;
import java.util.ArrayList;

/**
 * Super class for sd card actions
 *
 */
public class SdCardFileOperator {

	public interface OnUriPickedListener {
		 void onUriPicked(Uri uri);
	}

	/**
	 * Null until a URI comes back through DelegateOnUriPickedListener; subclasses also assign it
	 * directly.
	 */
	protected Uri treeUri;
	protected Context mContext;
	protected SDCardUriManager sdCardUriManager;
	/**
	 * Zero means no style was chosen. MessageDialog reads it when it is built, so set it before an
	 * operation can show the dialog.
	 */
	protected int dialogStyleId = 0;
	
	public SdCardFileOperator(Context context, String folder, int intentRequestCode) {
		sdCardUriManager = new SDCardUriManager(context, folder, intentRequestCode);
		sdCardUriManager.setWrongFolderMessage(R.string.wrong_folder_selected_sd_card);
		mContext = context;
	}

	/**
	 * Hosts pass their activity results through here, and the manager receives each one
	 * unfiltered.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (sdCardUriManager != null) { sdCardUriManager.onActivityResult(requestCode, resultCode, data); }
	}
	
	public void setDialogStyleId(int styleId) {
		dialogStyleId = styleId; 
	}
	
	public void setOnUriPickingActionCancelledListener(TreeUriManager.OnUriPickingActionCancelledListener onUriPickingActionCancelledListener) {
		sdCardUriManager.setOnUriPickingActionCancelledListener(onUriPickingActionCancelledListener);
	}

	public boolean isPathOnSD(String mLocalPath) {
		return sdCardUriManager.isPathOnSD(mLocalPath);
	}
	
	/**
	 * Returns whether the manager has a stored URI. When it has one but treeUri is still empty,
	 * pickTreeUri(null) loads it into treeUri without notifying anyone.
	 */
	public boolean checkIfUriIsSavedInSharedPreferenceAndSaveInLocalField() {
		if (sdCardUriManager.isUriPicked()) {
			if ((treeUri == null) || "".equals(treeUri.toString()))
				pickTreeUri(null);
		}
		return sdCardUriManager.isUriPicked();
	}
	
	/**
	 * When the manager can hand back a URI at once, the delegate runs synchronously here. When it
	 * returns null, the delegate has been passed to the manager instead, so the caller's listener
	 * may run later or not at all.
	 */
	public void pickTreeUri(OnUriPickedListener onUriPickedEndedOperation) {
		DelegateOnUriPickedListener delegateUriPickedListener = new DelegateOnUriPickedListener(onUriPickedEndedOperation);
		Uri uri = sdCardUriManager.getTreeUri(delegateUriPickedListener);
		if (uri != null) {
			delegateUriPickedListener.onUriPicked(uri);
		}
	}

	private class DelegateOnUriPickedListener implements TreeUriManager.OnUriPickedListener {

		OnUriPickedListener listener;
		
		public DelegateOnUriPickedListener(OnUriPickedListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onUriPicked(Uri pickedUri) {
			treeUri = pickedUri;
			if (listener != null) {
				listener.onUriPicked(treeUri);
			}
		}
	}

	/**
	 * Builds the document URI string directly instead of searching, so no folder listing is needed
	 * and the file is not checked to exist. Precondition: the file path starts with the card path.
	 * Example: card /storage/X and file /storage/X/a/b.txt/ give the relative part a/b.txt,
	 * encoded as a%2Fb.txt, and the last card segment X; the tree URI, with trailing slashes
	 * removed, then gets /document/X%3Aa%2Fb.txt appended.
	 */
	protected DocumentFile getFastDocument(File file, Uri uri) {
		String sdCardPath = sdCardUriManager.getSdCardPath();
		String filePath = file.getAbsolutePath();
		String externalSDCardDirectory = sdCardPath;
		String filePathRelativeToSD = filePath.substring(sdCardUriManager.getSdCardPath().length());
		filePathRelativeToSD = filePathRelativeToSD.replaceAll("[/]*$",""); // Remove final character if it's a /
		filePathRelativeToSD = filePathRelativeToSD.replaceAll("^[/]*",""); // Remove beginning character if it's a /
		filePathRelativeToSD = Uri.encode(filePathRelativeToSD);
		String lastChild = null;
		String[] split = externalSDCardDirectory.split("/");
		ArrayList<String> filtered = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			if (!split[i].isEmpty()) {
				filtered.add(split[i]);
			}
		}
		// In case external sd card path is the root of the sd card
		if (filtered.size() == 0) {
			// A card path made only of slashes leaves the volume segment empty.
			lastChild = "";
		}
		else {
			lastChild = filtered.get(filtered.size()-1);
			if (lastChild != null) {
				lastChild = lastChild.replaceAll("[/]*$",""); // Remove final character if it's a /
				lastChild = lastChild.replaceAll("^[/]*","");
			}
		}
		
		String newUri = uri.toString().replaceAll("[/]*$","");
		newUri += "/document/" + lastChild + "%3A" + filePathRelativeToSD;
		
		DocumentFile file2 = DocumentFile.fromSingleUri(mContext, Uri.parse(newUri));
		return file2;
	}

	/**
	 * Slow path that looks up each path segment with findFile. Returns null when the sd card path
	 * is unknown, the tree uri gives no document, or a segment is not found. Empty segments, as
	 * for the card root itself, are skipped.
	 */
	protected DocumentFile getFileDocument(String filePath, Uri uri) {
		final String sdPath = sdCardUriManager.getSdCardPath();
		if ((sdPath == null) || sdPath.isEmpty()) {
			return null;
		}
		// Strips the card prefix and one leading separator, so /storage/X/a/b.txt becomes a/b.txt,
		// which is split into the segments a and b.txt.
		String fileRelativePath = filePath.substring(sdPath.length());
		if (fileRelativePath.startsWith(File.separator)) {
			fileRelativePath = fileRelativePath.substring(1);
		}
		DocumentFile documentFile = DocumentFile.fromTreeUri(mContext, uri);
		String[] relativePaths = fileRelativePath.split("/");
		if (documentFile != null) {
			for (int i = 0; i < relativePaths.length; i++) {
				// Each match becomes the parent for the next segment, so the walk descends one
				// folder per segment.
				DocumentFile root = documentFile.findFile(relativePaths[i]);
				if (root != null)
					documentFile = root;
				else if (!relativePaths[i].isEmpty())
					return null;
			}
		}
		return documentFile;
	}

	/**
	 * With treeUri cached, the callback runs at once on the calling thread. With a stored grant,
	 * the URI is loaded through pickTreeUri. With neither, the explanatory dialog is shown on the
	 * UI thread, but only when the context is an Activity; otherwise nothing happens and the
	 * callback never runs.
	 */
	public void checkTreeUriAndDoOperation(final OnUriPickedListener afterPickedDoThis) {
		if (treeUri == null) {
			if (sdCardUriManager.isUriPicked()) {
				pickTreeUri(afterPickedDoThis);
			}
			else {
				if (mContext instanceof Activity) {
					final MessageDialog dialog = new MessageDialog((Activity)mContext, afterPickedDoThis);
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							dialog.showDialog();
						}
					});
				}
			}
		}
		else {
			// afterPickedDoThis must be non-null on this branch, while the other branches pass it
			// on and tolerate null.
			afterPickedDoThis.onUriPicked(treeUri);
		}
	}

	/**
	 * Dialog telling the user to select the card folder; pressing OK starts pickTreeUri with the
	 * listener it was given.
	 */
	protected class MessageDialog extends AlertDialogWrapper {

		private OnUriPickedListener onUriPickedListener;
		
		
		public MessageDialog(Activity mActivity, OnUriPickedListener onUriPickedListener) {
			super(mActivity, mActivity.getLayoutInflater(), R.layout.text_view);
			this.onUriPickedListener = onUriPickedListener;
			init();	
		}
		
		public MessageDialog(Context context, LayoutInflater inflater, int resId, OnUriPickedListener onUriPickedListener) {
			super(context, inflater, resId);
			this.onUriPickedListener = onUriPickedListener;
			init();
		}

		private void init () {
			setPositiveButtonString(SdCardFileOperator.this.mContext.getResources().getString(R.string.ok_string_upper));
			setOnAfterYesButtonListener(new OnYesButton());
			// The style is copied from the outer operator when the dialog is constructed.
			this.setStyle(SdCardFileOperator.this.dialogStyleId);
		}
		
		@Override
		protected View initContentView(View view) {
			// The layout must contain a TextView with id text_view, since the Activity constructor
			// inflates R.layout.text_view.
			TextView tv = (TextView)view.findViewById(R.id.text_view);
			tv.setText(R.string.select_sd_card_message);
			return view;
		}
		
		private class OnYesButton implements OnAfterYesButtonListener {
			@Override
			public void onYesButtonPressed(AlertDialogWrapper dialog) {
				SdCardFileOperator.this.pickTreeUri(onUriPickedListener);
			}		
		}
	}
	
}
