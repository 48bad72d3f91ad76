/*
 * Acts as a NoFolderManager that, when no folder is found, opens a folder selection dialog through
 * SelectFolderProcess and forwards the chosen path to a SelectedFolderManager. The constructor
 * builds the process and attaches the dismiss listener. The two setters pass prohibited paths and
 * a null-selection listener straight to the process and take effect if called before
 * manageNoFolderFound opens the dialog.
 */
package com.cymeza.customlibrary.listmanager.model;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.cymeza.customlibrary.StringListManager;
import com.cymeza.customlibrary.file.SelectFolderProcess;

import java.util.List;

public class FolderChooserDialogStarter implements NoFolderManager {

    private StringListManager.OnStringSelectedListener onStringSelectedListener;
    private SelectFolderProcess selectFolderProcess;

    public FolderChooserDialogStarter(Context context, LayoutInflater inflater, int viewAdapterLayoutResourceId, int selectDialogTitle, SelectedFolderManager folderManager, DialogInterface.OnDismissListener onDismissListener) {
        // The dismiss listener is set whether or not a folder manager is given, so it applies to
        // the dialog this starter opens.
        selectFolderProcess = new SelectFolderProcess(context, inflater, viewAdapterLayoutResourceId, selectDialogTitle,true);
        selectFolderProcess.setOnDialogDismissedListener(onDismissListener);
        // Without a folder manager no listener is created, and manageNoFolderFound then opens
        // nothing.
        if (folderManager != null) {
            onStringSelectedListener = new OnFolderPathSelectedListener(folderManager);
        }
    }

    public void setProhibitedFolderPaths(List<String > prohibitedFolderPaths, SelectFolderProcess.OnProhibitedPathSelectedListener listener) {
        if (selectFolderProcess != null) {
            selectFolderProcess.setProhibitedPaths(prohibitedFolderPaths, listener);
        }
    }

    public void setOnNullFolderSelectedListener(SelectFolderProcess.OnNullFolderSelectedListener onNullFolderSelectedListener) {
        if (selectFolderProcess != null) {
            selectFolderProcess.setOnNullFolderSelectedListener(onNullFolderSelectedListener);
        }
    }

    @Override
    public void manageNoFolderFound() {
        if (onStringSelectedListener != null) {
            selectFolderProcess.selectString(onStringSelectedListener);
        }
    }

    /**
     * Adapts the string selection callback to SelectedFolderManager, passing the selected path on
     * unchanged.
     */
    private class OnFolderPathSelectedListener implements StringListManager.OnStringSelectedListener {

        private SelectedFolderManager folderManager;

        public OnFolderPathSelectedListener(SelectedFolderManager folderManager) {
            this.folderManager = folderManager;
        }

        @Override
        public void onStringSelected(String path) {
            folderManager.manageSelectedFolderPath(path);
        }
    }
}
