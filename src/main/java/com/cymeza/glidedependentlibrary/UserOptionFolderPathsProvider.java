/*
 * Supplies the list manager with folders to scan, built from the search-in and avoid lists held by
 * a FoldersPathsManager. getFolderPaths pairs each non-null search path with the full avoid list.
 */
package com.cymeza.glidedependentlibrary;

import android.content.Context;

import com.cymeza.customlibrary.file.FilePathWithForbiddenPath;
import com.cymeza.customlibrary.useroption.opusplayer.FoldersPathsManager;

import java.util.ArrayList;
import java.util.List;

public class UserOptionFolderPathsProvider implements WhatsAppVoiceNotesListManager.FolderPathsProvider {

    protected FoldersPathsManager foldersPathsManager;

    /**
     * Builds its own manager from the context and id instead of taking one in.
     */
    public UserOptionFolderPathsProvider(Context context, String stringPathManagerId) {
        foldersPathsManager = new FoldersPathsManager(context, stringPathManagerId);
    }

    public UserOptionFolderPathsProvider(FoldersPathsManager foldersPathsManager) {
        this.foldersPathsManager = foldersPathsManager;
    }

    @Override
    public ArrayList<FilePathWithForbiddenPath> getFolderPaths() {
        ArrayList<FilePathWithForbiddenPath> pathsInWithForbiddensOut = null;
        if (foldersPathsManager != null) {
            pathsInWithForbiddensOut = new ArrayList<FilePathWithForbiddenPath>();
            List<String> searchInPaths = foldersPathsManager.getSearchInPaths();
            List<String> avoidPaths = foldersPathsManager.getAvoidPaths();
            // Example: search paths [a, null, b] with avoid paths [x] yield two entries, (a, [x])
            // and (b, [x]); null search paths are dropped.
            for (int i = 0; i < searchInPaths.size(); i++) {
                String path = searchInPaths.get(i);
                if (path != null) {
                    FilePathWithForbiddenPath filePathWithForbiddenPath =
                            new FilePathWithForbiddenPath(path, avoidPaths);
                    pathsInWithForbiddensOut.add(filePathWithForbiddenPath);
                }
            }

        }
        // Returns null when there is no manager, but an empty list when the manager has no usable
        // search paths.
        return pathsInWithForbiddensOut;
    }
}
