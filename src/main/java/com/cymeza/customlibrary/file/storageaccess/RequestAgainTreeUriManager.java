/*
 * Wraps TreeUriManager so that picking is repeated until the user picks the requested folder. The
 * constructor takes or restores the folder's tree URI, installs a TreeUriChecker for the folder
 * path and computes the initial location where the picker opens. When the checker rejects a pick
 * or the user cancels, the inner listeners report it to the outer listener, if one is set. They
 * then reopen the picker at the same initial URI with the same picked listener.
 */
package com.cymeza.customlibrary.file.storageaccess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.obdatec.utility.file.DocumentFileUtility;

public class RequestAgainTreeUriManager {

    private TreeUriManager treeUriManager;
    private OnSelectingUriCancelledListener onSelectingUriCancelledListener;
    private OnWrongUriSelectedListener onWrongUriSelectedListener;
    private TreeUriManager.OnUriPickedListener onUriPickedListener;
    /**
     * Where the picker opens: derived from the folder path, or from the tree URI when there is no
     * path.
     */
    private Uri initialUri;
    private Folder folderToBeRequested;

    public Folder getFolderToBeRequested() {
        return folderToBeRequested;
    }

    public RequestAgainTreeUriManager(Context context, Folder folder) {
        folderToBeRequested = folder;
        // A tree URI already held by the Folder is passed on to the manager; otherwise the manager
        // is built without one.
        if (folder.treeUri != null) {
            treeUriManager = new TreeUriManager(context, folder.sharedPreferencesId, folder.intentRequestCode, Uri.parse(folder.treeUri));
        }
        else {
            treeUriManager = new TreeUriManager(context, folder.sharedPreferencesId, folder.intentRequestCode);
        }
        treeUriManager.setTreeUriChecker(new TreeUriChecker(context, folder.path), new RequestAgainWrongUriListener(folder.path));
        // Copies an already picked URI back into the Folder so that callers see it without picking
        // again.
        if (treeUriManager.isUriPicked()) {
            folder.treeUri = treeUriManager.getTreeUri(null).toString();
        }
        // Without a path, folder.treeUri must already be set, by the Folder or by the step above,
        // since it is parsed here. A tree URI is turned into a document URI, and any other URI is
        // used as it is.
        if (folder.path == null || "".equals(folder.path)) {
            Uri treeUri = Uri.parse(folder.treeUri);
            if (DocumentsContract.isTreeUri(treeUri)) {
                initialUri = DocumentFileUtility.getDocumentUriFromTreeUri(context, treeUri);
            }
            else {
                initialUri = treeUri;
            }
        }
        else {
            initialUri = DocumentFileUtility.getDocumentUriFromAbsoluteFilePath(context, folder.path);
        }
        treeUriManager.setOnUriPickingActionCancelledListener(new RequestAgainOnUriPickingActionCancelledListener(folder.path));
    }

    public void setOnWrongUriSelectedListener(OnWrongUriSelectedListener onWrongUriSelectedListener) {
        this.onWrongUriSelectedListener = onWrongUriSelectedListener;
    }

    public void setOnSelectingUriCancelledListener(OnSelectingUriCancelledListener onSelectingUriCancelledListener) {
        this.onSelectingUriCancelledListener = onSelectingUriCancelledListener;
    }

    public void setOnUriPickedListener(TreeUriManager.OnUriPickedListener onUriPickedListener) {
        this.onUriPickedListener = onUriPickedListener;
    }

    public boolean isUriPicked() {
        return treeUriManager.isUriPicked();
    }

    public boolean isUriAccessGranted() {
        return treeUriManager.isUriAccessGranted();
    }

    /**
     * Reads onUriPickedListener at call time, so setOnUriPickedListener must come first for the
     * result to be delivered.
     */
    public void pickTreeUri() {
        treeUriManager.pickTreeUri(onUriPickedListener, initialUri);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (treeUriManager != null) { treeUriManager.onActivityResult(requestCode, resultCode, data); }
    }

    private class RequestAgainWrongUriListener implements TreeUriManager.OnWrongUriSelectedListener {

        private String rightFolder;

        public RequestAgainWrongUriListener(String rightFolder) {
            this.rightFolder = rightFolder;
        }

        @Override
        public void onWrongUriPicked(Uri pickedUri) {
            if (onWrongUriSelectedListener != null) {
                onWrongUriSelectedListener.onWrongUriSelected(rightFolder, pickedUri.toString());
            }
            if (treeUriManager != null) {
                treeUriManager.pickTreeUri(onUriPickedListener, initialUri);
            }
        }
    }

    private class RequestAgainOnUriPickingActionCancelledListener implements TreeUriManager.OnUriPickingActionCancelledListener {

        private String folderToBeSelected;

        public RequestAgainOnUriPickingActionCancelledListener(String folderToBeSelected) {
            this.folderToBeSelected = folderToBeSelected;
        }

        @Override
        public void onUriPickingActionCancelled() {
            if (onSelectingUriCancelledListener != null) {
                onSelectingUriCancelledListener.onSelectingUriCancelled(folderToBeSelected);
            }
            if (treeUriManager != null) {
                treeUriManager.pickTreeUri(onUriPickedListener, initialUri);
            }
        }
    }

}
