/*
 * Links a dialog's yes button to a NoFolderManager: pressing it calls manageNoFolderFound on the
 * manager given at construction, and does nothing when that manager is null.
 */
package com.cymeza.customlibrary.listmanager.controller;

import com.obdatec.utility.android.graphics.AlertDialogWrapper;
import com.cymeza.customlibrary.listmanager.model.NoFolderManager;

public class NoFolderFoundClickListener implements AlertDialogWrapper.OnAfterYesButtonListener {

    private NoFolderManager noFolderManager;

    public NoFolderFoundClickListener(NoFolderManager noFolderManager) {
        this.noFolderManager = noFolderManager;
    }

    @Override
    public void onYesButtonPressed(AlertDialogWrapper alertDialog) {
        if (noFolderManager != null) {
            noFolderManager.manageNoFolderFound();
        }
    }
}
