/*
 * Receives the folder path chosen in FolderChooserDialogStarter's selection dialog.
 */
package com.cymeza.customlibrary.listmanager.model;

public interface SelectedFolderManager {
    void manageSelectedFolderPath(String folderPath);
}
