/*
 * Implements FolderPathSaver by handing each folder path to a FoldersPathsManager, which is built
 * once from the given context and preferences name and then reused for every save.
 */
package com.cymeza.glidedependentlibrary.listmanager.data;

import android.content.Context;

import com.cymeza.customlibrary.useroption.opusplayer.FoldersPathsManager;
import com.cymeza.glidedependentlibrary.listmanager.model.FolderPathSaver;

public class SharedPreferencesFolderPathSaver implements FolderPathSaver {

    private FoldersPathsManager foldersPathsManager;

    public SharedPreferencesFolderPathSaver(Context context, String sharedPreferencesName) {
        // Built once here, so every saveFolderPath call goes to the same manager and the same
        // named store.
        foldersPathsManager = new FoldersPathsManager(context, sharedPreferencesName);
    }

    @Override
    public void saveFolderPath(String folderPath) {
        foldersPathsManager.savePathInSearchInList(folderPath);
    }

}
