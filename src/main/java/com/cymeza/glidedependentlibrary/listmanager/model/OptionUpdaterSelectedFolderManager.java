/*
 * Handles a folder chosen by the user in four steps. It switches the stored folder options to the
 * custom folder, applies them, saves the chosen path through a FolderPathSaver, and then notifies
 * an optional listener. The options and the path go through separate collaborators, so the
 * selection depends on both finishing.
 */
package com.cymeza.glidedependentlibrary.listmanager.model;

import com.cymeza.customlibrary.listmanager.model.SelectedFolderManager;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.opusplayer.FoldersOptions;

public class OptionUpdaterSelectedFolderManager implements SelectedFolderManager {

    private UserOptionValuesManager userOptionValuesManager;
    private FolderPathSaver folderPathSaver;
    private OnFolderPathSaved onFolderPathSaved;

    public OptionUpdaterSelectedFolderManager(UserOptionValuesManager userOptionValuesManager, FolderPathSaver folderPathSaver, OnFolderPathSaved onFolderPathSaved) {
        this.userOptionValuesManager = userOptionValuesManager;
        this.folderPathSaver = folderPathSaver;
        this.onFolderPathSaved = onFolderPathSaved;
    }

    @Override
    public void manageSelectedFolderPath(String selectedFolderPath) {
        // The custom-folder option is turned on and the other folder option is turned off, so the
        // two saved values stay mutually exclusive.
        FoldersOptions options = new FoldersOptions();
        options.setWaFolderOption(false);
        options.setCustomFolderOption(true);
        userOptionValuesManager.saveUserOptionValue(options.getCustomFolderOption());
        userOptionValuesManager.saveUserOptionValue(options.getWaFolderOption());
        // Applies both option values together, after both have been queued and before the path is
        // saved.
        userOptionValuesManager.apply();
        folderPathSaver.saveFolderPath(selectedFolderPath);
        // The listener is optional and may be null. When it is set, it receives true once both
        // saves have returned, since no failure outcome is produced here.
        if (onFolderPathSaved != null) {
            onFolderPathSaved.onFolderPathSaved(true);
        }
    }
}
