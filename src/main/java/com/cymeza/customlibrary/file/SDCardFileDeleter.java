/*
 * Deletes files on a removable SD card through the Storage Access Framework, using the tree Uri
 * obtained by an internal SDCardUriManager. The activity must forward its onActivityResult here so
 * picker results reach the manager. The asynchronous deleteFile first makes sure a tree Uri is
 * cached in treeUri. It reuses one the manager already holds, or shows a dialog whose OK button
 * opens the picker, then deletes and reports the outcome. Deletion tries a hand-built document Uri
 * first and falls back to walking the tree folder by folder.
 */
package com.cymeza.customlibrary.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.annotation.RequiresApi;
import android.support.v4.provider.DocumentFile;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.SDCardUriManager;
import com.cymeza.customlibrary.graphics.AlertDialogWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SDCardFileDeleter {

    private SDCardUriManager sdCardUriManager;
    private Activity mActivity;
    /**
     * Tree Uri cached from the last pick callback; it stays null until pickTreeUri has delivered
     * one, and is then used without asking the manager again.
     */
    private Uri treeUri;
    /**
     * Read when a MessageDialog is built, so it must be set before a deletion triggers the dialog;
     * 0 is the default.
     */
    private int dialogStyleId = 0;

    public SDCardFileDeleter(Activity activity, String shPrefID, int intentRequestCode) {
        sdCardUriManager = new SDCardUriManager(activity, shPrefID, intentRequestCode);
        sdCardUriManager.setWrongFolderMessage(R.string.wrong_folder_selected);
        this.mActivity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (sdCardUriManager != null) {
            sdCardUriManager.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    public void setDialogStyleId(int id) {
        dialogStyleId = id;
    }

    public void setOnUriPickingActionCancelledListener(TreeUriManager.OnUriPickingActionCancelledListener onUriPickingActionCancelledListener) {
        sdCardUriManager.setOnUriPickingActionCancelledListener(onUriPickingActionCancelledListener);
    }

    public boolean isPathOnSD(String path) {
        return sdCardUriManager.isPathOnSD(path);
    }

    public boolean isUriPicked() {
        if (sdCardUriManager.isUriPicked()) {
            // When the manager already holds a Uri but none is cached here, pickTreeUri(null)
            // loads it into treeUri without notifying anyone.
            if (treeUri == null || "".equals(treeUri)) {
                pickTreeUri(null);
            }
        }
        return sdCardUriManager.isUriPicked();
    }

    public void pickTreeUri(final OnUriPickedListener listener) {
        TreeUriManager.OnUriPickedListener onUriPickedListener = new TreeUriManager.OnUriPickedListener() {
            @Override
            public void onUriPicked(Uri uri) {
                treeUri = uri;
                if (listener != null) {
                    listener.onUriPicked(treeUri);
                }
            }
        };

        Uri fileURI = sdCardUriManager.getTreeUri(onUriPickedListener);
        // A Uri the manager already holds is delivered at once; otherwise the callback stays with
        // the manager for a later pick.
        if (fileURI != null) {
            onUriPickedListener.onUriPicked(fileURI);
        }
    }

    public void deleteFile(File file, final OnFileDeletedListener listener) throws FileNotInSDCardException {

        // Checked before anything else, so a path outside the SD card throws at once instead of
        // reaching the callback.
        if (!sdCardUriManager.isPathOnSD(file.getAbsolutePath())) {
            throw new FileNotInSDCardException(file.getAbsolutePath());
        }

        final File finalFile = file;

        OnUriPickedListener listenerUri = new OnUriPickedListener() {
            @Override
            public void onUriPicked(Uri uri) {
                // A FileNotFoundException from the delete is only logged and reported as deleted
                // == false.
                boolean deleted = false;
                try {
                    deleted = deleteFile(finalFile, uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFileDeleted(deleted);
                }
            }
        };

        // There are three routes. A cached Uri deletes immediately. A Uri held by the manager is
        // loaded first. With neither, the dialog explains the need and its OK button opens the
        // picker with this same callback.
        if (treeUri == null) {
            if (sdCardUriManager.isUriPicked()) {
                pickTreeUri(listenerUri);
            } else {
                MessageDialog messageDialog = new MessageDialog(listenerUri);
                messageDialog.showDialog();
            }
        } else {
            listenerUri.onUriPicked(treeUri);
        }

    }

    public boolean deleteFile(File file) throws FileNotFoundException {
        boolean deleted = false;
        // Synchronous variant: returns false without prompting when no tree Uri has been cached
        // yet.
        if (treeUri != null) {
            deleted = deleteFile(file, treeUri);
        }
        return deleted;
    }

    private boolean deleteFile(File file, Uri treeUri) throws FileNotFoundException {
        // Only regular files are deleted: the fast path and the fallback both require isFile(), so
        // a directory always yields false.
        boolean deleted = tryFastDocumentDelete(file, treeUri);
        if (!deleted) {
            DocumentFile documentFile = getFileDocument(file.getAbsolutePath(), treeUri);
            if (documentFile != null) {
                // The local File and the found document must agree on being a directory before
                // anything is deleted.
                if (file.isDirectory() == documentFile.isDirectory()) {
                    if (documentFile.isFile()) {
                        deleted = DocumentsContract.deleteDocument(mActivity.getContentResolver(), documentFile.getUri());
                    }
                }
            }
        }
        return deleted;
    }

    private boolean tryFastDocumentDelete(File file, Uri treeUri) throws FileNotFoundException {
        boolean deleted = false;
        DocumentFile documentFile = getFastDocument(file, treeUri);
        if (documentFile != null) {
            // fromSingleUri does not check that the document exists; a Uri that points nowhere
            // makes isFile() false and sends the caller to the tree walk.
            if (documentFile.isFile()) {
                deleted = DocumentsContract.deleteDocument(mActivity.getContentResolver(), documentFile.getUri());
            }
        }
        return deleted;
    }

    private DocumentFile getFastDocument(File file, Uri treeUri) {
        String sdCardRootUri = sdCardUriManager.getSdCardPath();
        String fileExt = file.getAbsolutePath();
        // Example: with SD path '/storage/CARD' and file '/storage/CARD/Music/a.opus', trimming
        // the slashes leaves 'Music/a.opus', and Uri.encode turns it into 'Music%2Fa.opus'.
        fileExt = fileExt.substring(sdCardUriManager.getSdCardPath().length());
        fileExt = fileExt.replaceAll("[/]*$", "").replaceAll("^[/]*", "");
        fileExt = Uri.encode(fileExt);
        String[] pathParts = sdCardRootUri.split("/");
        ArrayList<String> filteredPathParts = new ArrayList<>();
        for (int i=0; i<pathParts.length; i++) {
            if (!pathParts[i].isEmpty()) {
                filteredPathParts.add(pathParts[i]);
            }
        }
        String rightPart = "";
        if (filteredPathParts.size() != 0) {
            // The last non-empty segment of the SD path becomes the document id prefix:
            // '/storage/CARD' gives 'CARD', and a path of only slashes leaves it empty.
            rightPart = filteredPathParts.get(filteredPathParts.size()-1);
            if (rightPart != null) {
                rightPart = rightPart.replaceAll("[/]*$", "").replaceAll("^[/]*", "");
            }
        }

        // Continuing the example, this gives '<tree>/document/CARD%3AMusic%2Fa.opus', where %3A is
        // the encoded ':' between the prefix and the relative path.
        String fullUri = treeUri.toString().replaceAll("[/]*$", "") + "/document/" + rightPart + "%3A" + fileExt;

        DocumentFile documentFile = DocumentFile.fromSingleUri(mActivity, Uri.parse(fullUri));
        return documentFile;
    }

    private DocumentFile getFileDocument(String filePath, Uri treeUri) {
        DocumentFile documentFile = null;
        String sdCardRootUri = sdCardUriManager.getSdCardPath();
        if ((sdCardRootUri != null) && (!sdCardRootUri.isEmpty())) {
            // Precondition: filePath starts with the SD path; deleteFile(File, listener) checks
            // this before any deletion.
            String pathToFind = filePath.substring(sdCardRootUri.length());
            if (pathToFind.startsWith(File.separator)) {
                pathToFind = pathToFind.substring(1);
            }
            documentFile = DocumentFile.fromTreeUri(mActivity, treeUri);
            String[] pathParts = pathToFind.split("/");
            for (int i=0; i<pathParts.length; i++) {
                String pathPart = pathParts[i];
                // Each findFile lists one folder level, so the cost grows with depth and folder
                // size; a missing segment ends the walk with null.
                DocumentFile currDocument = documentFile.findFile(pathPart);
                documentFile = currDocument;
                if (documentFile == null)
                    break;
            }
        }
        return documentFile;
    }

    /**
     * Dialog explaining that the SD card must be selected; its OK button passes the pending
     * deletion callback to pickTreeUri, which opens the picker.
     */
    private class MessageDialog extends AlertDialogWrapper {

        private OnUriPickedListener onUriPickedListener;

        public MessageDialog (OnUriPickedListener listener) {
            super(mActivity, mActivity.getLayoutInflater(), R.layout.text_view);
            this.onUriPickedListener = listener;
            init();
        }

        public MessageDialog(Context context, LayoutInflater inflater, int layoutResourceID, OnUriPickedListener listener) {
            super(context, inflater, layoutResourceID);
            this.onUriPickedListener = listener;
            init();
        }

        private void init() {
            setPositiveButtonString(mActivity.getResources().getString(R.string.ok_string_upper));
            setOnAfterYesButtonListener(new OnYesButton());
            setStyle(dialogStyleId);
        }

        @Override
        protected View initContentView(View view) {
            TextView tv = (TextView) view.findViewById(R.id.text_view);
            tv.setText(R.string.select_sd_card_message);
            return view;
        }

        private class OnYesButton implements OnAfterYesButtonListener {

            @Override
            public void onYesButtonPressed(AlertDialogWrapper alertDialog) {
                pickTreeUri(onUriPickedListener);
            }

        }

    }

    public interface OnFileDeletedListener {
        public void onFileDeleted(boolean deleted);
    }

    public interface OnUriPickedListener {
        public void onUriPicked(Uri uri);
    }

    /**
     * Unchecked, since it extends IllegalArgumentException, so callers are not forced to catch it;
     * as an inner class it is bound to a deleter instance.
     */
    public class FileNotInSDCardException extends IllegalArgumentException {

        public FileNotInSDCardException(String filePath) {
            super("The file\n" + filePath + "is not in the sdCard");
        }

    }
}
