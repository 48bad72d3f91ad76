/*
 * Runs when the requester reports that the last folder has been picked. It pairs each folder's
 * tree URI with the forbidden-path list at the same index, hands the resulting list to the
 * manager, and then tells the optional listener which folders were set.
 */
package com.cymeza.opusplayer3.saf;

import com.cymeza.customlibrary.file.FilePathWithForbiddenPath;
import com.cymeza.customlibrary.file.storageaccess.Folder;
import com.cymeza.customlibrary.file.storageaccess.MultipleFoldersAccessRequester;
import com.cymeza.glidedependentlibrary.WhatsAppVoiceNotesListManager;

import java.util.ArrayList;
import java.util.List;

public class SetUrisToListManagerOnLastUriPickedListener implements MultipleFoldersAccessRequester.OnLastUriPickedListener {

    private WhatsAppVoiceNotesListManager listManager;
    private List<List<String>> forbiddenPathsList;
    private OnUrisSetListener onUrisSetListener;


    public SetUrisToListManagerOnLastUriPickedListener(WhatsAppVoiceNotesListManager manager,
                                                       OnUrisSetListener onUrisSetListener,
                                                       List<List<String>> forbiddenPathsList) {
        super();
        listManager = manager;
        this.onUrisSetListener = onUrisSetListener;
        this.forbiddenPathsList = forbiddenPathsList;
    }

    @Override
    public void onLastUriPicked(ArrayList<Folder> folders) {
        // The manager is updated before the listener is notified, so the listener already sees the
        // new paths.
        listManager.setVoiceNotesPathsWithForbiddenPaths(getFilePathsForListManager(folders, forbiddenPathsList));
        if (onUrisSetListener != null) {
            onUrisSetListener.onUrisSet(folders);
        }
    }

    private ArrayList<FilePathWithForbiddenPath> getFilePathsForListManager
            (ArrayList<Folder> folders, List<List<String>> forbiddenPathsList) {
        ArrayList<FilePathWithForbiddenPath> paths = new ArrayList<>(folders.size());
        for (int i = 0; i < folders.size(); i++) {
            Folder f = folders.get(i);
            // Folders are paired with forbidden lists by index. A null or shorter list gives null
            // for the rest. Example: 3 folders and 2 lists leave the third folder with null.
            List<String> forbiddenPaths =
                    forbiddenPathsList == null || i >= forbiddenPathsList.size() ? null : forbiddenPathsList.get(i);
            FilePathWithForbiddenPath pathWithForbiddenPath =
                    new FilePathWithForbiddenPath(f.treeUri, forbiddenPaths);
            paths.add(pathWithForbiddenPath);
        }
        return paths;
    }

    public interface OnUrisSetListener {
        void onUrisSet(ArrayList<Folder> folders);
    }
}
