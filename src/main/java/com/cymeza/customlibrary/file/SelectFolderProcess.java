/*
 * Implements the string-selection step of StringListManager by opening a ChooseFolderDialog and
 * reporting the chosen folder's absolute path. A null selection goes to the optional null-folder
 * listener, and a path on the prohibited list goes to the optional prohibited-path listener. Only
 * other paths reach the caller's OnStringSelectedListener. Setters must be called before
 * selectString, because it reads the listeners and the prohibited list when the dialog is built.
 */
package com.cymeza.customlibrary.file;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.obdatec.utility.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.file.graphics.ChooseFolderDialog;

import java.util.List;

public class SelectFolderProcess implements com.cymeza.customlibrary.StringListManager.SelectStringProcess {

    public interface OnNullFolderSelectedListener {
        void onNullFolderSelected();
    }
    public interface OnProhibitedPathSelectedListener {
        void onProhibitedPathSelected(String path);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private int mFolderChooserResourceID;
    private int mDialogStyleID;
    /**
     * Null when built with the constructor that takes no FolderMaker, and passed to the dialog as
     * null.
     */
    private FolderMaker folderMaker;
    /**
     * Passed unchanged to ChooseFolderDialog when each dialog is built.
     */
    private boolean mainRoots;
    private DialogInterface.OnDismissListener onDismissListener;
    private OnNullFolderSelectedListener onNullFolderSelectedListener;
    private List<String> prohibitedPaths;
    private OnProhibitedPathSelectedListener onProhibitedPathSelectedListener;

    public void setOnNullFolderSelectedListener(OnNullFolderSelectedListener onNullFolderSelectedListener) {
        this.onNullFolderSelectedListener = onNullFolderSelectedListener;
    }

    /**
     * The prohibited list and its listener are set together, and a path matches only if it is
     * exactly equal apart from one trailing slash.
     */
    public void setProhibitedPaths(List<String> prohibitedPaths, OnProhibitedPathSelectedListener onProhibitedPathSelectedListener) {
        this.prohibitedPaths = prohibitedPaths;
        this.onProhibitedPathSelectedListener = onProhibitedPathSelectedListener;
    }

    public void setOnDialogDismissedListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public SelectFolderProcess(Context context, LayoutInflater inflater, int folderChooserResourceID, int dialogStyleID, boolean mainRoots) {
        mContext = context;
        mInflater = inflater;
        mFolderChooserResourceID = folderChooserResourceID;
        mDialogStyleID = dialogStyleID;
        this.mainRoots = mainRoots;
    }

    public SelectFolderProcess(Context context, LayoutInflater inflater, int folderChooserResourceID, int dialogStyleID, FolderMaker folderMaker, boolean mainRoots) {
        mContext = context;
        mInflater = inflater;
        mFolderChooserResourceID = folderChooserResourceID;
        mDialogStyleID = dialogStyleID;
        this.folderMaker = folderMaker;
        this.mainRoots = mainRoots;
    }

    /**
     * Each call builds and shows a new dialog; the outcome arrives asynchronously through the
     * listeners.
     */
    @Override
    public void selectString(final com.cymeza.customlibrary.StringListManager.OnStringSelectedListener onStringSelectedListener) {
        //Initiate Folder chooser dialog from an inner class
        ChooseFolderDialog myDialog = new ChooseFolderDialog(mContext,
                mInflater,
                mFolderChooserResourceID,
                folderMaker,
                mainRoots);
        myDialog.setOnAfterFolderSelected(new ChooseFolderDialog.OnAfterFolderSelectedListener() {
            @Override
            public void onFolderSelected(FileDecorator folder) {
                // Check if a root has been selected
                if (folder == null) {
                    // A null folder reaches only this optional listener; the caller's string
                    // listener is not called, so nothing is added.
                    if (onNullFolderSelectedListener != null) {
                        onNullFolderSelectedListener.onNullFolderSelected();
                    }
                }
                // else if folder is not a root, add it
                else {
                    // Is the path prohibited?
                    if(isPathProhibited(folder.getAbsolutePath())) {
                        // Prohibited path selected
                        if (onProhibitedPathSelectedListener != null) {
                            // The prohibited path is reported as selected, before any trailing
                            // slash is removed.
                            onProhibitedPathSelectedListener.onProhibitedPathSelected(folder.getAbsolutePath());
                        }
                    } else {
                        // PAth is good, notify the caller
                        String item = folder.getAbsolutePath();
                        // Only paths that are neither null nor prohibited reach the caller.
                        onStringSelectedListener.onStringSelected(item);
                    }
                }
            }
        });
        if (onDismissListener != null)
            myDialog.setOnDismissListener(onDismissListener);
        myDialog.setStyle(mDialogStyleID);
        myDialog.showDialog();
    }

    /**
     * Both sides lose one trailing slash before the case-sensitive equality check, so
     * "/sdcard/DCIM" matches a prohibited "/sdcard/DCIM/", while "/sdcard/DCIM/x" does not match.
     * The loop stops at the first match.
     */
    private boolean isPathProhibited(String selectedPath) {
        boolean isProhibited = false;

        // Removing eventual slash at the end of the path
        selectedPath = removeEventualSlashAtTheEndOfPAth(selectedPath);
        if (prohibitedPaths != null && selectedPath != null) {
            for (int i = 0; i < prohibitedPaths.size() && !isProhibited; i++) {
                if(selectedPath.equals(removeEventualSlashAtTheEndOfPAth(prohibitedPaths.get(i)))) {
                    isProhibited = true;
                }
            }
        }
        return isProhibited;
    }

    /**
     * Only one trailing slash is removed: "/a//" becomes "/a/".
     */
    private String removeEventualSlashAtTheEndOfPAth(String path) {
        if(path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

}
