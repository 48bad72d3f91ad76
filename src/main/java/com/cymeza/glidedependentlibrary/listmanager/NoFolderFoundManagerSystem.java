/*
 * Builds the flow used when no folder is set: a message dialog that leads to a folder chooser,
 * whose choice is saved through an option manager. The constructor creates the chooser first and
 * hands it to the dialog, and showMessageDialog opens that dialog. The setters pass
 * prohibited-path and null-folder handling on to the same chooser instance.
 */
package com.cymeza.glidedependentlibrary.listmanager;

import android.app.Activity;
import android.content.DialogInterface;

import com.cymeza.customlibrary.file.SelectFolderProcess;
import com.cymeza.customlibrary.listmanager.model.FolderChooserDialogStarter;
import com.cymeza.customlibrary.listmanager.view.MessageDialogResourceIds;
import com.cymeza.customlibrary.listmanager.view.NoFolderFoundMessageDialog;
import com.cymeza.customlibrary.useroption.SharedPrefUserOptionValuesManager;
import com.cymeza.glidedependentlibrary.listmanager.data.SharedPreferencesFolderPathSaver;
import com.cymeza.glidedependentlibrary.listmanager.model.OnFolderPathSaved;
import com.cymeza.glidedependentlibrary.listmanager.model.OptionUpdaterSelectedFolderManager;

import java.util.List;

public class NoFolderFoundManagerSystem {

    NoFolderFoundMessageDialog noFolderFoundMessageDialog;
    private FolderChooserDialogStarter noFolderManager;
    private OnProhibitedPathsSelectedListener onProhibitedPathsSelectedListener;

    /**
     * Stores the listener and registers a wrapper with the chooser. The wrapper reads the stored
     * field when a prohibited path is picked and does nothing if that field is null.
     */
    public void setOnProhibitedPaths(List<String> prohibitedPaths, final OnProhibitedPathsSelectedListener onProhibitedPathsSelectedListener) {
        this.onProhibitedPathsSelectedListener = onProhibitedPathsSelectedListener;
        if (noFolderManager != null) {
            noFolderManager.setProhibitedFolderPaths(prohibitedPaths, new SelectFolderProcess.OnProhibitedPathSelectedListener() {
                @Override
                public void onProhibitedPathSelected(String filePath) {
                    if(NoFolderFoundManagerSystem.this.onProhibitedPathsSelectedListener != null) {
                        NoFolderFoundManagerSystem.this.onProhibitedPathsSelectedListener.onProhibitedPathSelected(filePath);
                    }
                }
            });
        }
    }

    public void setOnNullFolderSelectedListener(SelectFolderProcess.OnNullFolderSelectedListener listener) {
        if(noFolderManager != null) {
            noFolderManager.setOnNullFolderSelectedListener(listener);
        }
    }

    public NoFolderFoundManagerSystem(Activity activity, MessageDialogResourceIds messageDialogResourceIds, int folderOptionsRequestCode, String folderPrefsName, OnFolderPathSaved onFolderPathSaved, DialogInterface.OnDismissListener onDismissListener) {
        SharedPrefUserOptionValuesManager userOptionValuesManager;
        SharedPreferencesFolderPathSaver folderPathSaver;
        OptionUpdaterSelectedFolderManager optionManager;

        // The option values store and the folder path saver are both given the same
        // folderPrefsName.
        userOptionValuesManager = new SharedPrefUserOptionValuesManager(activity, folderPrefsName);
        folderPathSaver = new SharedPreferencesFolderPathSaver(activity, folderPrefsName);
        // The option manager combines both and reports each saved path to onFolderPathSaved.
        optionManager = new OptionUpdaterSelectedFolderManager(userOptionValuesManager, folderPathSaver, onFolderPathSaved);

        // The chooser takes the request code, the dialog style from messageDialogResourceIds and
        // the dismiss listener. It must exist before the message dialog, which receives it.
        noFolderManager = new FolderChooserDialogStarter(activity, activity.getLayoutInflater(), folderOptionsRequestCode, messageDialogResourceIds.styleResourceID, optionManager, onDismissListener);
        noFolderFoundMessageDialog = new NoFolderFoundMessageDialog(activity, messageDialogResourceIds, noFolderManager);
    }

    public void showMessageDialog() {
        noFolderFoundMessageDialog.showDialog();
    }


    /**
     * Receives the path the user picked from the prohibited list.
     */
    public interface OnProhibitedPathsSelectedListener {
        void onProhibitedPathSelected(String filePath);
    }
}
